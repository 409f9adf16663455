/*
 * The columns SearchActivity's loader requests, in the order they are returned.
 */
package com.alnoria.android.bussevilla.ui.activities;

public interface BusStopColumns {

    static final String[] projection = {"_id", "bus_stop_number", "bus_stop_name", "bus_lines_by_bus_stop"};
}
