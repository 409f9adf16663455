/*
 * When its callback runs, it deletes the favorite for the stored stop number, clears that stop's
 * checked state in the adapter reached through FavoriteCheckedListener, and refreshes the list.
 */
package com.alnoria.android.bussevilla.ui.activities;

import com.alnoria.android.bussevilla.database.BusStopContract;

class FavoriteRemovalUndoListener implements com.nispok.snackbar.listeners.ActionClickListener {
    final FavoriteCheckedListener listener;
    final int busStop;

    FavoriteRemovalUndoListener(FavoriteCheckedListener listener, int busStop) {
        this.listener = listener;
        this.busStop = busStop;
    }

    @Override
    public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
        listener.adapter.activity.getContentResolver().delete(BusStopContract.favoriteBusStopUri(
                busStop), null, null);
        listener.adapter.checkedStates.put(busStop, false);
        listener.adapter.notifyDataSetChanged();
    }
}
