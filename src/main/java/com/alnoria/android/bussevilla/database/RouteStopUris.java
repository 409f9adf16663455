/*
 * Builds and parses URIs that list the stops of one route.
 */
package com.alnoria.android.bussevilla.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Clase que contiene los uris relaccionadas con la tabla routes_with_bus_stops.
 */
public class RouteStopUris implements BaseColumns {

    /** Uri para la tabla routes_with_bus_stops. */
    public static Uri routesWithBusStopsUri = BusSevillaAuthority.contentUri.buildUpon().appendPath("routes_with_bus_stops").build();

    /** Uri para las paradas de una ruta.*/
    public static Uri routeWithBusStopUri(int routeId) {
        // routeWithBusStopUri(12) gives routes_with_bus_stops/12, which the provider answers with
        // the stops of route 12.
        return routesWithBusStopsUri.buildUpon().appendPath("" + routeId).build();
    }

    /** Recupera el id de la ruta para un uri dado. */
    public static String getRouteIdFromUri (Uri uri) {
        // Returns segment 1, which is '12' for routes_with_bus_stops/12.
        return uri.getPathSegments().get(1);
    }
}
