/*
 * Reverses a removed favourite when the snackbar undo is pressed: it inserts the stop into the
 * favourites provider again, marks it favourited in the adapter's cache and refreshes the list.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

import android.content.ContentValues;

import com.alnoria.android.bussevilla.database.BusStopContract;

/**
 * Listener to Undo button in SnackBar when user just removed bus stop from
 * favorites
 * 
 */
class UndoDeleteListener implements com.nispok.snackbar.listeners.ActionClickListener {
	final FavoriteCheckListener listener;
	final int busStopId;
	

	UndoDeleteListener(FavoriteCheckListener listener, int busStopId) {
		this.listener = listener;
		this.busStopId = busStopId;
	}

	@Override
	public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
		ContentValues values = new ContentValues();
		values.put("favorite_bus_stop", busStopId);
		listener.adapter.fragment.getActivity().getContentResolver()
				.insert(BusStopContract.favoriteBusStopsUri, values);
		// Without this cache update, bindView would keep showing the unticked state that was
		// stored when the favourite was removed.
		listener.adapter.favoriteStates.put(busStopId, true);
		listener.adapter.notifyDataSetChanged();
	}
}
