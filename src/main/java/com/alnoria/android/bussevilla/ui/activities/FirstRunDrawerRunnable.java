/*
 * Opens the map screen's drawer on the first run only, and records in the private "preferencias"
 * preferences that it has done so.
 */
package com.alnoria.android.bussevilla.ui.activities;

import android.content.Context;
import android.content.SharedPreferences;

class FirstRunDrawerRunnable implements Runnable {

	final MapRoutesActivity activity;

	FirstRunDrawerRunnable(MapRoutesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		SharedPreferences prefs = activity.getSharedPreferences("preferencias", Context.MODE_PRIVATE);
		// A missing key counts as the first run; after the commit below it reads false, so later
		// runs skip the drawer.
		if(prefs.getBoolean("first_run_map_routes", true)){
			activity.drawerLayout.openDrawer(activity.leftContainer);
			prefs.edit().putBoolean("first_run_map_routes", false).commit();
		}
	}

}
