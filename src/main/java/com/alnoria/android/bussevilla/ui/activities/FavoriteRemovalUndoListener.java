/*
 * When its callback runs, it deletes the favorite whose id is the stored position, clears that
 * position's checked state in the adapter reached through FavoriteCheckedListener, and refreshes
 * the list.
 */
package com.alnoria.android.bussevilla.ui.activities;

import com.alnoria.android.bussevilla.database.BusStopContract;

class FavoriteRemovalUndoListener implements com.nispok.snackbar.listeners.ActionClickListener {
    final FavoriteCheckedListener adapter;
    final int position;

    FavoriteRemovalUndoListener(FavoriteCheckedListener adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
        adapter.adapter.activity.getContentResolver().delete(BusStopContract.favoriteBusStopUri(
                position), null, null);
        adapter.adapter.checkedStates.put(position, false);
        adapter.adapter.notifyDataSetChanged();
    }
}
