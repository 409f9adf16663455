package com.alnoria.android.bussevilla.ui.busscreens;

/**
 * Interface to define all Bus Stop columns to retrieve
 * 
 */
public interface BusStopColumns {
	
	/**
	 * Column order matters: the adapters read the number at 1, the name at 2 and the lines at 3.
	 */
	public static final String[] STOP_PROJECTION = new String[] {
			"_id", "bus_stop_number",
			"bus_stop_name",
			"bus_lines_by_bus_stop" };
}
