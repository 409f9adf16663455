/*
 * Drawer toggle for the route map screen. The host activity given to the superclass drives the
 * toggle, while the MapRoutesActivity reference is used only to invalidate its options menu after
 * the drawer opens or closes.
 */
package com.alnoria.android.bussevilla.ui.activities;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

class MapDrawerToggle extends ActionBarDrawerToggle {

	final MapRoutesActivity activity;

	MapDrawerToggle(MapRoutesActivity activity, Activity host,
			DrawerLayout drawerLayout, int openDrawerContentDescRes,
			int closeDrawerContentDescRes) {
		super(host, drawerLayout, openDrawerContentDescRes,
				closeDrawerContentDescRes);
		this.activity = activity;
	}
	
	@Override
	public void onDrawerClosed(View drawerView) {
		super.onDrawerClosed(drawerView);
		// Makes the menu be prepared again now that the drawer is closed.
		activity.supportInvalidateOptionsMenu();
	}

	/** Llamado cuando el drawer se ha abierto totalmente. */
	@Override
	public void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
		activity.supportInvalidateOptionsMenu(); // creates call to
												// onPrepareOptionsMenu()
	}
	
}
