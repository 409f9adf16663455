/*
 * In onStart and onStop, after calling super, passes the activity to the object that
 * EasyTracker.getInstance returns for this context; SearchActivity inherits this behaviour.
 */
package com.alnoria.android.bussevilla.ui.activities;

import android.content.Context;
import android.support.v7.app.ActionBarActivity;

public class BaseActivity extends ActionBarActivity {

    @Override
    public void onStart() {
        super.onStart();
        com.google.analytics.tracking.android.EasyTracker.getInstance((Context) this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        com.google.analytics.tracking.android.EasyTracker.getInstance((Context) this).activityStop(this);
    }

}
