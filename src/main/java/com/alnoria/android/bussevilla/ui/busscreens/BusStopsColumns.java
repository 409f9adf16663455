/*
 * Projection for bus stop queries; NearestBusStopsFragment selects on indices 3 and 4 and reads
 * columns 1 to 4 by position, so the order must not change.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

interface BusStopsColumns {

    public static final String[] busStopColumns = {
            "_id",
            "bus_stop_number",
            "bus_stop_name",
            "bus_stop_latitude",
            "bus_stop_longitude"
    };
}
