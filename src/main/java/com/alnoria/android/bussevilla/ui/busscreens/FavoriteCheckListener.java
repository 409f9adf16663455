/*
 * Turns a favourite checkbox toggle into a content provider change for one bus stop: unchecking
 * deletes its favourite row, and checking inserts one. Each change also records the new state in
 * the adapter's favoriteStates cache, which bindView reads. It then shows a snackbar whose undo
 * action, UndoDeleteListener or UndoAddListener, reverses the write.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

import android.content.ContentValues;
import android.widget.CompoundButton;

import com.alnoria.android.bussevilla.R;
import com.alnoria.android.bussevilla.database.BusStopContract;

/**
 * Listens to the Favorite Check Box. When user marks a favorite button the
 * SnackBar to the favorites is shown.
 * 
 */
class FavoriteCheckListener implements CompoundButton.OnCheckedChangeListener {
	final BusStopsAdapter adapter;
	/**
	 * Mutable because BusStopsAdapter keeps one listener per recycled row and calls setBusStopId
	 * in bindView before reattaching it.
	 */
	private int busStopId;

	public FavoriteCheckListener(BusStopsAdapter adapter, int busStopId) {
		this.adapter = adapter;
		this.busStopId = busStopId;
	}

	public void setBusStopId(int busStopId) {
		this.busStopId = busStopId;
	}

	/**
	 * When the checkbox status changes the database is modified.
	 * 
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The id is handed by value to the undo listener, so undo targets this stop even if the
		// row is later rebound to another one.
		int favoriteBusStopId = busStopId;
		ContentValues values;
		if (!isChecked) {
			adapter.fragment.getActivity().getContentResolver()
					.delete(BusStopContract.favoriteBusStopUri(favoriteBusStopId), null, null);
			// bindView prefers this cache over the favourites cursor, so a row scrolled out and
			// back shows the change made here.
			adapter.favoriteStates.put(favoriteBusStopId, false);
			com.nispok.snackbar.SnackbarManager.show(com.nispok.snackbar.Snackbar.with(adapter.fragment.getActivity()
					.getApplicationContext())
					.type(com.nispok.snackbar.enums.SnackbarType.MULTI_LINE)
					.text(String.format(
							adapter.fragment.getString(R.string.deleted_favorite_bus_stop),
							favoriteBusStopId)).actionLabel(R.string.undo)
					.actionColorResource(R.color.snackbar_action_button_default).swipeToDismiss(false)
					.duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_SHORT)
					.actionListener(new UndoDeleteListener(this, favoriteBusStopId)), adapter.fragment.getActivity());
		} else {
			values = new ContentValues();
			values.put("favorite_bus_stop",
					favoriteBusStopId);
			adapter.fragment.getActivity().getContentResolver()
					.insert(BusStopContract.favoriteBusStopsUri, values);
			adapter.favoriteStates.put(favoriteBusStopId, true);
			com.nispok.snackbar.SnackbarManager.show(com.nispok.snackbar.Snackbar.with(adapter.fragment.getActivity()
					.getApplicationContext())
					.type(com.nispok.snackbar.enums.SnackbarType.MULTI_LINE)
					.text(String.format(
							adapter.fragment.getString(R.string.added_favorite_bus_stop),
							favoriteBusStopId)).actionLabel(R.string.undo)
					.actionColorResource(R.color.snackbar_action_button_default).swipeToDismiss(false)
					.duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_SHORT)
					.actionListener(new UndoAddListener(this, favoriteBusStopId)), adapter.fragment.getActivity());
		}
	}
}
