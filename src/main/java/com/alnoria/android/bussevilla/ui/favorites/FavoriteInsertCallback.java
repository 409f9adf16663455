/*
 * Callback for DeleteFavoritesDialog: onPositive dismisses the dialog, while onNegative (cancel) first inserts one row per
 * stop number into BusStopContract.favoriteBusStopsUri and then dismisses.
 */
package com.alnoria.android.bussevilla.ui.favorites;

import android.content.ContentValues;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alnoria.android.bussevilla.database.BusStopContract;

class FavoriteInsertCallback extends MaterialDialog.ButtonCallback {

    final DeleteFavoritesDialog fragment;

    FavoriteInsertCallback(DeleteFavoritesDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        dialog.dismiss();
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        super.onNegative(dialog);
        // One insert per element, so three numbers yield three rows and an empty array inserts
        // nothing; the fragment must still be attached because getActivity supplies the content
        // resolver.
        for(int i=0; i < fragment.favoriteStopNumbers.length; i++) {

            ContentValues contentValues = new ContentValues();
            contentValues.put("favorite_bus_stop", fragment.favoriteStopNumbers[i]);

            fragment.getActivity().getContentResolver().insert(BusStopContract.favoriteBusStopsUri,
                    contentValues);
        }

        dialog.dismiss();
    }
}
