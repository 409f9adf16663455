/*
 * Shows a static information screen. onCreate inflates the layout and installs the toolbar through
 * getToolbar. It links the floating button to the scroll view and gives the header and body texts
 * a medium font loaded from assets. The action bar home arrow is routed to onBackPressed, so
 * leaving works like the system back key.
 */
package com.alnoria.android.bussevilla.ui.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ObservableScrollView;
import com.alnoria.android.bussevilla.R;

/**
 * Actividad que muestra informacion de la aplicacion
 * 
 */
public class AboutActivity extends BaseActivity {

    private Toolbar toolbar;

    /**
     * Looks up the toolbar once, caches it and installs it as the support action bar. onCreate
     * calls this before any getSupportActionBar use, so the bar configured there is this toolbar.
     */
    protected Toolbar getToolbar() {
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(
                    R.id.toolbar_actionbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
        return toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        // Called only to install the toolbar; the returned value is not needed here.
        getToolbar();

        getSupportActionBar().setTitle(R.string.about_me);

        ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.scroll_about_me);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        fab.attachToScrollView(scrollView);
        // The click behaviour lives in AboutFabClickListener, which is given this activity.
        fab.setOnClickListener(new AboutFabClickListener(this));

        // Loaded once and shared by all six text views below.
        Typeface boldFont = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Medium.ttf");
        TextView headerDeveloper = (TextView) findViewById(R.id.header_developer);
        TextView developer = (TextView) findViewById(R.id.developer);

        TextView headerVersion = (TextView) findViewById(R.id.header_version);
        TextView version = (TextView) findViewById(R.id.version);

        TextView headerNotice = (TextView) findViewById(R.id.header_notice);
        TextView notice = (TextView) findViewById(R.id.notice);

        headerDeveloper.setTypeface(boldFont);
        developer.setTypeface(boldFont);

        headerVersion.setTypeface(boldFont);
        version.setTypeface(boldFont);

        headerNotice.setTypeface(boldFont);
        notice.setTypeface(boldFont);

        // add the back-navigation action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This id belongs to the up arrow enabled earlier in onCreate; returning true marks
            // the event as handled.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
