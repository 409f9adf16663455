/*
 * Caches one bus stop row's views and its favourite listener, so BusStopsAdapter.bindView refills
 * recycled rows without repeated view lookups.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Holds the views of a BusStopsAdapter item
 * 
 */
class BusStopViewHolder {
	
	final BusStopsAdapter adapter;
	TextView numberView;
	TextView nameView;
	TextView linesView;
	CheckBox favoriteCheck;
	FavoriteCheckListener favoriteListener;
	View topLine;
	View bottomLine;
	
	BusStopViewHolder(BusStopsAdapter adapter){
		this.adapter=adapter;
	}
	
	

}
