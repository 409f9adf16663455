/*
 * Holds one search result row's checkbox, text views and FavoriteCheckedListener, tied to the
 * SearchResultsAdapter that owns it.
 */
package com.alnoria.android.bussevilla.ui.activities;

import android.widget.CheckBox;
import android.widget.TextView;

class SearchResultViewHolder {

    final SearchResultsAdapter listAdapter;
    FavoriteCheckedListener favoriteListener;
    CheckBox favoriteBox;
    TextView numberView, nameView, linesView;

    SearchResultViewHolder(SearchResultsAdapter adapter) {
        listAdapter = adapter;
    }
}
