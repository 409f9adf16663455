/*
 * Builds and parses the bus line URIs served by BusSevillaProvider, all rooted at the bus_lines
 * path.
 */
package com.alnoria.android.bussevilla.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Clase que contiene los uris relaccionadas con las tablas de BusLines.
 */
public class LinesUri implements BaseColumns {

    /** Uri para la tabla BusLines. */
    public static final Uri busLinesUri = BusSevillaAuthority.contentUri.buildUpon().appendPath("bus_lines").build();

    /** Uri para las lineas con sus tipos de linea y el numero de sus rutas. */
    public static Uri typeOfLinesWithRoutesUri() {
        // Gives bus_lines/type_of_lines/with/routes, the path whose rows add a routes_number count
        // per line.
        return busLinesUri.buildUpon().appendPath("type_of_lines").appendPath("with").appendPath("routes").build();
    }

    /** Uri para las lineas que pasan por una parada.*/
    public static Uri busLinesForBusStopUri(int busStopNumber) {
        // Gives bus_lines/bus_stops/<n>; the provider reads that last segment as a stop number.
        return busLinesUri.buildUpon().appendPath("bus_stops").appendPath("" + busStopNumber).build();
    }

    /** Recupera el idLinea de bus para un uri dado. */
    public static String getLineIdFromUri (Uri uri) {
        // Segment 0 is bus_lines, so for bus_lines/5 this returns '5'.
        return uri.getPathSegments().get(1);
    }
}
