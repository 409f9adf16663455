/*
 * Callback bound to a DeleteFavoritesDialog whose onPositive and onNegative both only dismiss the dialog
 * passed to them, whichever one is invoked.
 */
package com.alnoria.android.bussevilla.ui.favorites;

import com.afollestad.materialdialogs.MaterialDialog;

class DialogCallbacks extends MaterialDialog.ButtonCallback {

    final DeleteFavoritesDialog fragment;

    DialogCallbacks(DeleteFavoritesDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        dialog.dismiss();
    }
}
