package com.alnoria.android.bussevilla.ui.busscreens;

import com.alnoria.android.bussevilla.database.BusStopContract;

/**
 * Listener to Undo button in SnackBar when user just added bus stop to
 * favorites.
 * 
 */
class UndoAddListener implements com.c.a.c.a {
	final FavoriteCheckListener listener;
	final int busStopId;

	UndoAddListener(FavoriteCheckListener listenerTo, int busStopId) {
		this.listener=listenerTo;
		this.busStopId=busStopId;
	}

	@Override
	public void a(com.c.a.i snackbar) {
		// Removes the favorite and refreshes the rows so the checkbox clears.
		listener.adapter.fragment.getActivity().getContentResolver()
				.delete(BusStopContract.favoriteUri(busStopId), null, null);
		listener.adapter.favoriteStates.put(busStopId, false);
		listener.adapter.notifyDataSetChanged();
	}
}
