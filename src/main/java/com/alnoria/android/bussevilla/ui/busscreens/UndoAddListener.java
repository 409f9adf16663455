/*
 * Reverses an added favourite when the snackbar undo is pressed: it deletes the stop's favourite
 * row, marks the stop unfavourited in the adapter cache and refreshes the list.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

import com.alnoria.android.bussevilla.database.BusStopContract;

/**
 * Listener to Undo button in SnackBar when user just added bus stop to
 * favorites.
 * 
 */
class UndoAddListener implements com.nispok.snackbar.listeners.ActionClickListener {
	final FavoriteCheckListener listener;
	final int busStopId;

	UndoAddListener(FavoriteCheckListener listener, int busStopId) {
		this.listener=listener;
		this.busStopId=busStopId;
	}

	@Override
	public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
		listener.adapter.fragment.getActivity().getContentResolver()
				.delete(BusStopContract.favoriteBusStopUri(busStopId), null, null);
		listener.adapter.favoriteStates.put(busStopId, false);
		// bindView detaches the checkbox listener before setting it from the cache, so undoing
		// does not trigger a fresh delete or snackbar.
		listener.adapter.notifyDataSetChanged();
	}
}
