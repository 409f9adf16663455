/*
 * Snackbar undo action for a removed favorite: it inserts the stop back, marks it checked in the
 * adapter's cache and refreshes the list.
 */
package com.alnoria.android.bussevilla.ui.activities;

import android.content.ContentValues;

import com.alnoria.android.bussevilla.database.BusStopContract;

class UndoFavoriteListener implements com.nispok.snackbar.listeners.ActionClickListener {

	final FavoriteCheckedListener listener;
	final int busStop;

	UndoFavoriteListener(FavoriteCheckedListener listener, int busStop) {
		this.listener = listener;
		this.busStop = busStop;
	}
	
	@Override
	public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
		ContentValues values = new ContentValues();
		values.put("favorite_bus_stop", busStop);
		listener.adapter.activity.getContentResolver().insert(BusStopContract.favoriteBusStopsUri, values);
		listener.adapter.checkedStates.put(busStop,true);
		// Rebinding reads the cache, so the row's checkbox shows the stop as a favorite again.
		listener.adapter.notifyDataSetChanged();
	}

}
