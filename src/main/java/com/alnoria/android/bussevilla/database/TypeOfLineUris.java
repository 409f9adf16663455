/*
 * Holds the type_of_lines URI and reads the type back from item URIs.
 */
package com.alnoria.android.bussevilla.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Clase que contiene los uris relaccionadas con la tabla TypeOfLines.
 */
public class TypeOfLineUris implements BaseColumns {

    /** Uri para la tabla TypeOfLines. */
    public static final Uri typeOfLinesUri = BusSevillaAuthority.contentUri.buildUpon().appendPath("type_of_lines").build();

    /** Recupera el tipo de línea para un uri dado. */
    public static String getTypeOfLineIdFromUri(Uri uri) {
        // Returns segment 1 as text; the provider matches it against the type_of_line column.
        return uri.getPathSegments().get(1);
    }
}
