/*
 * Holds URIs under bus_lines_with_bus_stops and reads ids back from URIs whose id sits in the
 * second path segment.
 */
package com.alnoria.android.bussevilla.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Clase que contiene los uris relaccionadas con la tabla bus_lines_with_bus_stops.
 */
public class BusLineStopUris implements BaseColumns {

    /** Uri para la tabla bus_lines_with_bus_stops. */
    public static final Uri busLinesWithBusStopsUri = BusSevillaAuthority.contentUri.buildUpon()
            .appendPath("bus_lines_with_bus_stops").build();

    /** Uri para las paradas de la tabla bus_lines_with_bus_stops. */
    public static final Uri busStopsUri = busLinesWithBusStopsUri.buildUpon()
            .appendPath("bus_stops").build();

    /** Uri para las lineas de la tabla bus_lines_with_bus_stops. */
    public static final Uri busLinesUri = busLinesWithBusStopsUri.buildUpon()
            .appendPath("bus_lines").build();

    /** Recupera el numero de una parada de bus para un uri dado. */
    public static String getBusStopNumberFromUri(Uri uri) {
        // Returns segment 1, which for bus_stops/123/bus_lines, as the provider passes it, is
        // '123'. A path with a single segment makes List.get throw IndexOutOfBoundsException.
        return uri.getPathSegments().get(1);
    }

    /** Recupera el idLinea de bus para un uri dado. */
    public static String getLineIdFromUri(Uri uri) {
        // Reads the same position as the stop number, so for bus_lines/7/bus_stops it returns '7'.
        return uri.getPathSegments().get(1);
    }
}
