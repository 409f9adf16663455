package com.alnoria.android.bussevilla.ui.activities;

/**
 * Constants representing the Bus Stop query projection
 */
public interface BusStopProjection {
	/**
	 * The column order fixes the indexes others read: 1 is the stop number, 2 the stop name.
	 */
	String[] projection = { "_id",
			"bus_stop_number",
			"bus_stop_name",
			"bus_stop_latitude",
			"bus_stop_longitude" };

}
