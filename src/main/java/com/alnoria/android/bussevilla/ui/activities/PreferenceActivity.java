/*
 * Hosts SettingsFragment in content_frame below the layout's toolbar, which getToolbar installs as
 * the action bar; the Up button acts like Back.
 */
package com.alnoria.android.bussevilla.ui.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.alnoria.android.bussevilla.R;
import com.alnoria.android.bussevilla.ui.busscreens.SettingsFragment;

public class PreferenceActivity extends ActionBarActivity {

    private Toolbar toolbar;

    /**
     * Caches the toolbar and calls setSupportActionBar only the first time it is found; the
     * getSupportActionBar calls in onCreate need this to have run.
     */
    protected Toolbar getToolbar() {

        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }

        return toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.preferences_layout);
        getToolbar();

        SettingsFragment preferenceFragment = new SettingsFragment();

        // Uses replace, so every run of onCreate puts a fresh SettingsFragment into the frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,
                preferenceFragment).commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.menu_settings);
        getSupportActionBar().setElevation(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home finishes the screen through onBackPressed instead of navigating to a parent.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
