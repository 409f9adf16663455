package com.alnoria.android.bussevilla.ui.busscreens;

/**
 * Interface to define the Bus line columns to retrieve.
 *
 */
public interface BusLineColumns {

	/**
	 * The trailing numbers are column indexes that readers of the cursor depend on; reordering
	 * breaks them.
	 */
	public static final String[] LINE_PROJECTION = new String[] {
			"_id",//0
			"line_id",//1
			"line_number",//2
			"line_name",//3
			"type_of_line",//4
			"routes_number"};//5
}
