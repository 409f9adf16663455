/*
 * In onStart and onStop, after calling super, passes the activity to the object that
 * com.google.a.a.a.p returns for this context; SearchActivity inherits this behaviour.
 */
package com.alnoria.android.bussevilla.ui.activities;

import android.content.Context;
import android.support.v7.app.ActionBarActivity;

public class BaseActivity extends ActionBarActivity {

    @Override
    public void onStart() {
        super.onStart();
        com.google.a.a.a.p.a((Context) this).a(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        com.google.a.a.a.p.a((Context) this).b(this);
    }

}
