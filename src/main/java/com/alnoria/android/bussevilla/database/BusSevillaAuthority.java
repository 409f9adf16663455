package com.alnoria.android.bussevilla.database;

import android.net.Uri;

/**
 * Clase que contiene información sobre la authority del contentProvider de la aplicación BusSevilla.
 */
public class BusSevillaAuthority {

    /** Uri correspondiente al contentProvider de BusSevilla. */
    public static final Uri contentUri = Uri.parse("content://com.alnoria.android.bussevilla");
}
