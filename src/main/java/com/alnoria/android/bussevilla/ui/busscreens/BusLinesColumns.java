/*
 * Column projection for bus line queries; callers read cursor values by index, so the order here
 * must stay as it is.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

public interface BusLinesColumns {

    public static String[] busLineColumns = {
            "_id",
            "line_id",
            "line_number",
            "line_name",
            "type_of_line",
            "routes_number"
    };
}
