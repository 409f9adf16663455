/*
 * Caches a line row's number, name and route-count views so bindView can skip the view lookups.
 */
package com.alnoria.android.bussevilla.ui.adapters;

import android.widget.TextView;

class LineViewHolder {

    TextView lineNumber;

    TextView lineName;

    TextView routesCount;

    final BusLinesAdapter adapter;

    LineViewHolder(BusLinesAdapter adapter) {
        this.adapter = adapter;
    }
}
