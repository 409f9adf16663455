/*
 * Undo for a removed favorite: inserts a row with favorite_bus_stop set to busStopId into the same
 * URI that FavoriteClickListener uses, then calls the activity's updateFavoriteIcon.
 */
package com.alnoria.android.bussevilla.ui.activities;

import android.content.ContentValues;

import com.alnoria.android.bussevilla.database.BusStopContract;

class FavoriteRestoreUndoListener implements com.nispok.snackbar.listeners.ActionClickListener {
    final FavoriteClickListener clickListener;
    final int busStopId;

    FavoriteRestoreUndoListener(FavoriteClickListener clickListener, int busStopId) {
        this.clickListener = clickListener;
        this.busStopId = busStopId;
    }

    @Override
    public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
        ContentValues cv = new ContentValues();
        cv.put("favorite_bus_stop", busStopId);

        clickListener.activity.getContentResolver().insert(
                BusStopContract.favoriteBusStopsUri, cv);

        clickListener.activity.updateFavoriteIcon();
    }
}
