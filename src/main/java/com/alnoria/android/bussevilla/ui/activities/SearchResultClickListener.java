/*
 * Opens the estimated-times screen for a tapped search result, passing the bus stop number and
 * name as extras.
 */
package com.alnoria.android.bussevilla.ui.activities;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class SearchResultClickListener implements AdapterView.OnItemClickListener {

	final SearchActivity activity;

	SearchResultClickListener(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(
				activity,
				BusLinesEstimatedTimeActivity.class);
		// The id is the bus stop number, because the adapter's getItemId returns column 1 of the
		// row instead of _id.
		intent.putExtra(
				"com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop",
				(int) id);
		// The item is the row cursor, already moved to this position; its column 2 holds the stop
		// name.
		intent.putExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStopName",
				((Cursor) (parent.getItemAtPosition(position))).getString(2));
		activity.startActivity(intent);
	}

}
