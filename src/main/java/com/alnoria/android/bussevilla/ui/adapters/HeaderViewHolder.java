/*
 * Caches a sticky header's title view, together with the adapter that created it.
 */
package com.alnoria.android.bussevilla.ui.adapters;

import android.widget.TextView;

class HeaderViewHolder {
    TextView title;

    final BusLinesAdapter adapter;

    HeaderViewHolder(BusLinesAdapter adapter) {
        this.adapter = adapter;
    }
}
