/*
 * Ties the search action view to the activity: collapsing the search closes the activity.
 */
package com.alnoria.android.bussevilla.ui.activities;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

class SearchCollapseListener implements MenuItemCompat.OnActionExpandListener {

	final SearchActivity activity;

	SearchCollapseListener(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
	    // cerrar busqueda
		activity.finish();
	    // Returning false refuses the collapse itself; the activity is finishing anyway.
	    return false;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		// Expansion is always allowed.
		return true;
	}
	
}
