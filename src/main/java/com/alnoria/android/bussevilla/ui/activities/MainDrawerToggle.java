/*
 * Drawer toggle for the main screen. On top of the standard open and close handling, it
 * invalidates the options menu each time the drawer finishes opening or closing, so the menu can
 * be rebuilt for the new drawer state.
 */
package com.alnoria.android.bussevilla.ui.activities;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

class MainDrawerToggle extends ActionBarDrawerToggle {

	final BusSevillaMain main;
	
	MainDrawerToggle(BusSevillaMain main, Activity activity,
			DrawerLayout drawerLayout,
			int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, openDrawerContentDescRes,
				closeDrawerContentDescRes);
		this.main = main;
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		// The superclass call updates the toggle's own state before the menu is invalidated.
		super.onDrawerClosed(drawerView);
		main.supportInvalidateOptionsMenu();
	}

	/** Llamado cuando el drawer se ha abierto totalmente. */
	@Override
	public void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
		main.supportInvalidateOptionsMenu(); // creates call to
												// onPrepareOptionsMenu()
	}
	
}
