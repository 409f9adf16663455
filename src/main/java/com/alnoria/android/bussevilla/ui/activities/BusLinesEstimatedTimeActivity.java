/*
 * Shows the estimated times for one bus stop, whose id and name arrive as intent extras. onCreate
 * installs the toolbar and fills a two-page ViewPager with estimates and information. A circle
 * indicator tracks the pages, and its page changes go to PageTitleListener. It also shows the stop
 * name and sets the favorite button icon from a content-provider query. A banner ad is loaded on
 * creation, and its pause, resume and destroy follow the activity lifecycle.
 */
package com.alnoria.android.bussevilla.ui.activities;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melnykov.fab.FloatingActionButton;
import com.alnoria.android.bussevilla.R;
import com.alnoria.android.bussevilla.database.BusStopContract;
import com.alnoria.android.bussevilla.ui.adapters.TabsPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Actividad que muestra las estimaciones de una parada
 * 
 */
public class BusLinesEstimatedTimeActivity extends BaseActivity {
    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabsPagerAdapter pagerAdapter;

    AdView adView;
    /**
     * String ids of the two page titles in page order; the action bar title set in onCreate is the
     * same string as index 0.
     */
    private int[] tabTitleIds = new int[] {R.string.estimates, R.string.information};

    /**
     * Cached result of the last favorite lookup. Like fab and updateFavoriteIcon it is
     * package-private, so code in this package that holds the activity can read or refresh it.
     */
    boolean isFavorite = false;
    FloatingActionButton fab;

    /**
     * Reads the stop id from the intent extras and queries that stop's favorite URI, asking only
     * for the _ID column. Any returned row means the stop is a favorite. The button then gets a
     * filled or an outline star, so this must run after fab is assigned in onCreate.
     */
    final void updateFavoriteIcon() {
        Bundle extras = getIntent().getExtras();
        final int busStopId = extras
                .getInt("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop");

        Cursor c = getContentResolver().query(BusStopContract.favoriteBusStopUri(busStopId), new String[] {BaseColumns._ID}, null, null, null);
        isFavorite = c.getCount() > 0;
        // Only the row count is needed, so the cursor is closed right away.
        c.close();

        fab.setImageResource(isFavorite ? R.drawable.ic_star_white_24dp : R.drawable.ic_star_outline_white_24dp);
    }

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
        setContentView(R.layout.bus_lines_estimated_time_activity);
        getToolbar();

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.estimates);

        this.viewPager = (ViewPager) findViewById(R.id.viewpager);

        // Creamos el pagerAdapter de los 2 tabs
        this.pagerAdapter = new TabsPagerAdapter(
                getSupportFragmentManager(), new String[] {
                        this.getString(tabTitleIds[0]), this.getString(tabTitleIds[1])
                });
        this.viewPager.setAdapter(this.pagerAdapter);

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new PageTitleListener(this));

        // The key must match the one the launching code used; a missing key gives a null name.
        String busStopName = this.getIntent().getExtras()
                .getString("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStopName");
        TextView title = (TextView) findViewById(R.id.titleBusStop);
        Typeface light = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Medium.ttf");
        title.setTypeface(light);
        title.setText(busStopName);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new FavoriteClickListener(this));

        // Runs only after fab is assigned just above; called earlier it would use a null field.
        updateFavoriteIcon();

        this.adView = (AdView) this.findViewById(R.id.ads);

        // The devices added here receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("81D418B7298507103CF972C398CE1A57")
                        .addTestDevice("65FC177C0B83DC6D7DA8AB6066261939").build();

        adView.setAdListener(new AdVisibilityListener(this));
        adView.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad view when the activity is destroyed, completing the pause and resume
        // calls in onPause and onResume.
        adView.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        adView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
    }
}
