/*
 * Builds and parses the favorite stop URIs, which are keyed by the stop number itself rather than
 * by a row id.
 */
package com.alnoria.android.bussevilla.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contrato que define las URIs para trabajar con el contentProvider con la tabla de Paradas favoritas.
 */
public class BusStopContract implements BaseColumns {

    /** Uri para la tabla de paradas favoritas. */
    public static final Uri favoriteBusStopsUri = BusSevillaAuthority.contentUri.buildUpon().appendPath("favorite_bus_stops").build();

    /** Uri para una parada favorita. */
    public static Uri favoriteBusStopUri(int busStopFavorite) {
        // favoriteBusStopUri(123) gives favorite_bus_stops/123, the URI that insert returns for a
        // new favorite.
        return favoriteBusStopsUri.buildUpon().appendPath("" + busStopFavorite).build();
    }

    /** Recupera el número de parada favorita para un uri dado. */
    public static String getFavoriteBusStopFromUri(Uri uri) {
        // Segment 1 of favorite_bus_stops/123 is '123'.
        return uri.getPathSegments().get(1);
    }
}
