/*
 * Caches the three text views of one favorite stop row, so recycled rows skip findViewById.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

import android.widget.TextView;

class FavoriteStopViewHolder {
	final FavoriteStopsAdapter adapter;
	TextView stopNumber;
	TextView stopName;
	TextView lines;
	
	
	FavoriteStopViewHolder(FavoriteStopsAdapter adapter) {
		this.adapter = adapter;
	}
}
