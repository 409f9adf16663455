/*
 * Toggles the current bus stop as a favorite when the button is clicked. The stop id comes from an
 * intent extra and the current state from activity.isFavorite. A favorite stop is deleted from the
 * provider, and any other stop is inserted. Each branch then shows a notice with the formatted
 * message and an undo action whose listener reverses that write. Finally the flag and the star
 * icon are flipped.
 */
package com.alnoria.android.bussevilla.ui.activities;

import android.content.ContentValues;
import android.view.View;

import com.alnoria.android.bussevilla.R;
import com.alnoria.android.bussevilla.database.BusStopContract;

class FavoriteClickListener implements View.OnClickListener {
    final BusLinesEstimatedTimeActivity activity;

    FavoriteClickListener(BusLinesEstimatedTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.isFavorite) {

            // Both branches read the same extra; the intent must carry extras, or this throws.
            final int id = activity.getIntent().getExtras().getInt(
                    "com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop");

            activity.getContentResolver().delete(BusStopContract.favoriteBusStopUri(id), null,
                    null);

            // FavoriteRestoreUndoListener puts back the row that was just deleted.
            com.nispok.snackbar.SnackbarManager.show(com.nispok.snackbar.Snackbar
                    .with(activity.getApplicationContext())
                    .type(com.nispok.snackbar.enums.SnackbarType.MULTI_LINE)
                    .text(String.format(activity.getString(R.string.deleted_favorite_bus_stop),
                            id))
                    .actionLabel(R.string.undo)
                    .actionColorResource(R.color.snackbar_action_button_default)
                    .swipeToDismiss(false)
                    .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_SHORT)
                    .actionListener(new FavoriteRestoreUndoListener(this, id)), activity);
        } else {

            final int id = activity.getIntent().getExtras().getInt(
                    "com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop");

            ContentValues cv = new ContentValues();
            // The inserted row holds only the stop id, under favorite_bus_stop.
            cv.put("favorite_bus_stop", id);

            activity.getContentResolver().insert(BusStopContract.favoriteBusStopsUri, cv);

            // FavoriteAddUndoListener deletes the row that was just inserted.
            com.nispok.snackbar.SnackbarManager.show(com.nispok.snackbar.Snackbar
                    .with(activity.getApplicationContext())
                    .type(com.nispok.snackbar.enums.SnackbarType.MULTI_LINE)
                    .text(String.format(activity.getString(R.string.added_favorite_bus_stop),
                            id))
                    .actionLabel(R.string.undo)
                    .actionColorResource(R.color.snackbar_action_button_default)
                    .swipeToDismiss(false)
                    .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_SHORT)
                    .actionListener(new FavoriteAddUndoListener(this, id)), activity);
        }

        // Flipped after the write; the undo listeners leave isFavorite alone and call
        // updateFavoriteIcon instead.
        activity.isFavorite = !activity.isFavorite;
        activity.fab.setImageResource(activity.isFavorite ? R.drawable.ic_star_white_24dp :
                R.drawable.ic_star_outline_white_24dp);
    }
}
