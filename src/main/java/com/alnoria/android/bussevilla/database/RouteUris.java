/*
 * Builds and parses URIs under the routes path.
 */
package com.alnoria.android.bussevilla.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Clase que contiene los uris relaccionadas con las tablas de Routes.
 */
public class RouteUris implements BaseColumns {

    /** Uri para la tabla Routes. */
    public static Uri routesUri = BusSevillaAuthority.contentUri.buildUpon().appendPath("routes").build();

    /** Uri para las rutas de la tabla Routes.*/
    public static Uri lineRoutesUri(int lineId) {
        return routesUri.buildUpon().appendPath("" + lineId).build();
    }

    /** Recupera el idLinea de bus para un uri dado. */
    public static String getLineIdFromUri (Uri uri) {
        // Returns segment 1, which is '7' for routes/7.
        return uri.getPathSegments().get(1);
    }
}
