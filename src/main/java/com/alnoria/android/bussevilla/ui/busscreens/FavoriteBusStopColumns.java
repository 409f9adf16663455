/*
 * Column projection for the favorite stops query; index 0 is the row id.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

public interface FavoriteBusStopColumns {
	/**
	 * Fields according to projection
	 */
	public static final String [] PROJECTION = {"_id",
		"favorite_bus_stop", "bus_stop_name",
		"bus_lines_by_bus_stop"  };
}
