/*
 * Callback bound to a DeleteFavoritesDialog whose a and b methods both only dismiss the dialog
 * passed to them, whichever one is invoked.
 */
package com.alnoria.android.bussevilla.ui.favorites;

import com.a.a.c;
import com.a.a.h;

class DialogCallbacks extends h {

    final DeleteFavoritesDialog fragment;

    DialogCallbacks(DeleteFavoritesDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(c dialog) {
        dialog.dismiss();
    }

    @Override
    public void b(c dialog) {
        dialog.dismiss();
    }
}
