package com.alnoria.android.bussevilla.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alnoria.android.bussevilla.R;

/**
 * Listens to clicks on the about screen's floating button: opens an e-mail to the developer.
 */
class AboutFabClickListener implements View.OnClickListener {

    final AboutActivity activity;

    AboutFabClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + activity.getString(R.string.developer_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        activity.startActivity(intent);
    }
}
