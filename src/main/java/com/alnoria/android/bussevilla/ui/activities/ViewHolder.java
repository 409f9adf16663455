/*
 * Holds one search result row's checkbox, text views and FavoriteCheckedListener, tied to the
 * SearchResultsAdapter that owns it.
 */
package com.alnoria.android.bussevilla.ui.activities;

import android.widget.CheckBox;
import android.widget.TextView;

class ViewHolder {

    final SearchResultsAdapter listAdapter;
    FavoriteCheckedListener rowAdapter;
    CheckBox favoriteBox;
    TextView nameView, numberView, linesView;

    ViewHolder(SearchResultsAdapter adapter) {
        listAdapter = adapter;
    }
}
