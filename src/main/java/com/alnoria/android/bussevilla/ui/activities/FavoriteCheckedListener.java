/*
 * Keeps a bus stop's favorite flag in step with a checkbox. Unchecking deletes the favorite
 * through the content resolver, and checking inserts it. Either way, the adapter's checkedStates
 * cache is updated and a short snackbar offers an undo. The adapter reassigns the stop number
 * through setBusStop each time it rebinds a row, so one listener follows whichever stop its row
 * shows.
 */
package com.alnoria.android.bussevilla.ui.activities;

import android.content.ContentValues;
import android.widget.CompoundButton;

import com.alnoria.android.bussevilla.R;
import com.alnoria.android.bussevilla.database.BusStopContract;

// listener for checked state.
class FavoriteCheckedListener implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Changes as rows are recycled, so it is read when the event fires, not when the listener is
	 * built.
	 */
	private int busStop;
	final SearchResultsAdapter adapter;

	public FavoriteCheckedListener(SearchResultsAdapter adapter, int busStop) {
		this.adapter = adapter;
		this.busStop = busStop;
	}
	
	public void setBusStop(int busStop) {
		this.busStop = busStop;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Copied into a local so the snackbar text and undo listener keep the stop toggled now,
		// even if the row is rebound before undo is tapped.
		final int busStopNumber = busStop;
		if(!isChecked) {
			adapter.activity.getContentResolver().delete(BusStopContract.favoriteBusStopUri(busStop), null, null);
			// Updated after the database write so that rebinding this row shows it unchecked
			// without looking the favorite up again.
			adapter.checkedStates.put(busStop,false);
			com.nispok.snackbar.SnackbarManager.show(com.nispok.snackbar.Snackbar.with(adapter.activity.getApplicationContext())
					.type(com.nispok.snackbar.enums.SnackbarType.MULTI_LINE)
			    .text(String.format(adapter.activity.getString(R.string.deleted_favorite_bus_stop), busStopNumber))
		    	.actionLabel(R.string.undo)
				.actionColorResource(R.color.snackbar_action_button_default)
				.swipeToDismiss(false).duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_SHORT)
				.actionListener(new UndoFavoriteListener(this, busStopNumber)), adapter.activity);
		}
		else {
			ContentValues values = new ContentValues();
			 // The new favorite row is keyed by the bus stop number under the favorite_bus_stop
			 // column.
			 values.put("favorite_bus_stop", busStop);
			 adapter.activity.getContentResolver().insert(BusStopContract.favoriteBusStopsUri, values);
			 adapter.checkedStates.put(busStop,true);
			 com.nispok.snackbar.SnackbarManager.show(com.nispok.snackbar.Snackbar.with(adapter.activity.getApplicationContext())
						.type(com.nispok.snackbar.enums.SnackbarType.MULTI_LINE)
				    .text(String.format(adapter.activity.getString(R.string.added_favorite_bus_stop), busStopNumber))
			    	.actionLabel(R.string.undo)
					.actionColorResource(R.color.snackbar_action_button_default)
					.swipeToDismiss(false).duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_SHORT)
					.actionListener(new FavoriteRemovalUndoListener(this, busStopNumber)), adapter.activity);
		}
	}

}
