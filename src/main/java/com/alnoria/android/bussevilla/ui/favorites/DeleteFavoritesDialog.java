/*
 * Shows a non-cancelable dialog listing favorite stop names. Through FavoriteInsertCallback, it
 * writes every stop number passed in the arguments to the favorite stops provider when that
 * callback's onNegative (cancel button) runs. The arguments must carry both arrays, and FavoriteInsertCallback reads
 * favoriteStopNumbers directly from this fragment.
 */
package com.alnoria.android.bussevilla.ui.favorites;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alnoria.android.bussevilla.R;

public class DeleteFavoritesDialog extends DialogFragment implements MaterialDialog.ListCallback {

    /**
     * Package-private so FavoriteInsertCallback can iterate it; it is filled in onCreateDialog, so
     * it stays null until the dialog is first built.
     */
    int[] favoriteStopNumbers;
    private String[] favoriteStopNames;

    private MaterialDialog.ButtonCallback dialogCallbacks = new DialogCallbacks(this);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // getArguments must not be null here, and a missing key leaves the matching array null.
        Bundle bundle = getArguments();
        favoriteStopNumbers = bundle.getIntArray("extra_fav_stops_numbers");
        favoriteStopNames = bundle.getStringArray("extra_fav_items");

        setCancelable(false);

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
        Dialog dialog = dialogBuilder.title(R.string.delete_favorite_stops_dialog_title)
                .items(favoriteStopNames)
                .positiveText(R.string.confirm_delete_favorite_stop)
                .negativeText(R.string.cancel_delete_favorite_stop)
                .cancelable(false)
                .autoDismiss(false)
                .callback(new FavoriteInsertCallback(this)).build();

        return dialog;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

    }
}
