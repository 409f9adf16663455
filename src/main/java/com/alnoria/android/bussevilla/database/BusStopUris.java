/*
 * Builds bus stop URIs, reads a stop number back from them, and supplies the SQL that lists the
 * lines serving a stop.
 */
package com.alnoria.android.bussevilla.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Clase que contiene los uris relaccionadas con las tablas de BusStops.
 */
public class BusStopUris implements BaseColumns {

    /** Uri para la tabla BusStops. */
    public static final Uri busStopsUri = BusSevillaAuthority.contentUri.buildUpon().appendPath("bus_stops").build();

    /** Uri para las paradas con sus líneas de bus incluidas. */
    public static Uri busStopsWithBusLinesUri() {
        // Gives bus_stops/with/bus_lines, whose rows add the bus_lines_by_bus_stop column.
        return busStopsUri.buildUpon().appendPath("with").appendPath("bus_lines").build();
    }

    /** Recupera el número de la parada de bus de un uri dado. */
    public static String getBusStopNumberFromUri(Uri uri) {
        // For bus_stops/123 this returns '123'.
        return uri.getPathSegments().get(1);
    }

    /** Subconsulta que concatena los números de las líneas que pasan por cada parada. */
    public static String busLinesByBusStopSql() {
        return "(SELECT group_concat(line_number, \" | \") FROM " +
                "(SELECT bus_lines.line_number, routes_with_bus_stops.bus_stop_number" +
                " FROM bus_lines" +
                " LEFT OUTER JOIN routes ON bus_lines.line_id=routes.line_id" +
                " LEFT OUTER JOIN routes_with_bus_stops ON routes.route_id=routes_with_bus_stops.route_id" +
                " LEFT OUTER JOIN type_of_lines ON bus_lines.type_id = type_of_lines.type_id" +
                " WHERE routes_with_bus_stops.bus_stop_number = bus_stops.bus_stop_number GROUP BY bus_lines.line_number ORDER BY bus_lines.order_number" +
                "))";
    }
}
