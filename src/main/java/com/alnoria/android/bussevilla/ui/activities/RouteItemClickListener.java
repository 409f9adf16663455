/*
 * Marks the clicked row as checked in the map screen's drawer list; it does not change any route's
 * visibility.
 */
package com.alnoria.android.bussevilla.ui.activities;

import android.view.View;
import android.widget.AdapterView;

class RouteItemClickListener implements AdapterView.OnItemClickListener {

	final MapRoutesActivity activity;

	RouteItemClickListener(MapRoutesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		// Mark checkbox.
		activity.drawerList.setItemChecked(position, true);
	}

}
