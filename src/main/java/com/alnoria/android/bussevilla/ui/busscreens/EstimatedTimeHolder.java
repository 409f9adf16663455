/*
 * Caches the views of one estimated-time row, with a minutes-and-meters pair for each of the two
 * estimates, so EstimatedTimeAdapter.getView can reuse them on recycled rows.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of an EstimatedTimeAdapter item
 * 
 */
class EstimatedTimeHolder {
	final EstimatedTimeAdapter adapter;
	ImageView firstIcon;
	ImageView secondIcon;
	TextView lineNumber;
	TextView firstMinutes;
	TextView firstLineMeters;
	TextView secondMinutes;
	TextView secondLineMeters;
	TextView routeView;

	EstimatedTimeHolder(EstimatedTimeAdapter adapter){
		this.adapter=adapter;
	}
}
