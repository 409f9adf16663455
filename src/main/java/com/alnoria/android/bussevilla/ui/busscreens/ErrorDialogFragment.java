/*
 * Wraps a Dialog built elsewhere so it can be shown through a fragment manager; setDialog must be
 * called before show, and onCreateDialog returns whatever was set. One the system recreates has
 * no Dialog, so it removes itself; the screen that showed it checks again when it resumes.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ErrorDialogFragment extends DialogFragment {

    private Dialog dialog = null;

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            setShowsDialog(false);
            dismiss();
        }
        return dialog;
    }
}
