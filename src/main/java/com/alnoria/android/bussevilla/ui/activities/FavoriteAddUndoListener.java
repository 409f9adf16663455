/*
 * Undo for an added favorite: deletes the favorite row for busStopId through the content resolver,
 * then calls the activity's updateFavoriteIcon.
 */
package com.alnoria.android.bussevilla.ui.activities;

import com.alnoria.android.bussevilla.database.BusStopContract;

class FavoriteAddUndoListener implements com.nispok.snackbar.listeners.ActionClickListener {
    final FavoriteClickListener clickListener;
    final int busStopId;

    FavoriteAddUndoListener(FavoriteClickListener clickListener, int busStopId) {
        this.clickListener = clickListener;
        this.busStopId = busStopId;
    }

    @Override
    public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
        clickListener.activity.getContentResolver().delete(BusStopContract
                .favoriteBusStopUri(busStopId), null, null);

        clickListener.activity.updateFavoriteIcon();
    }
}
