/*
 * In onStart and onStop, after calling super, passes the activity to the object that
 * EasyTracker.getInstance returns for this context; SearchActivity inherits this behaviour.
 */
package com.alnoria.android.bussevilla.ui.activities;

import android.support.v7.app.ActionBarActivity;

import com.google.analytics.tracking.android.EasyTracker;

public class BaseActivity extends ActionBarActivity {

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

}
