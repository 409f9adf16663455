/*
 * Lists the stops of one bus line as tabbed pages, one page per route. onCreate reads the line id
 * from the intent extras and queries the route URI for that line. It copies each row's route id
 * and name into parallel arrays and hands them to RouteStopsPagerAdapter, whose pages are shown
 * with a sliding tab strip. The map action forwards the line id, number and name to
 * MapRoutesActivity under the same extra keys.
 */
package com.alnoria.android.bussevilla.ui.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.astuetz.PagerSlidingTabStrip;
import com.alnoria.android.bussevilla.R;
import com.alnoria.android.bussevilla.database.RouteUris;
import com.alnoria.android.bussevilla.ui.adapters.RouteStopsPagerAdapter;

public class BusStopsActivity extends BaseActivity {
    private Toolbar toolbar;
    private ViewPager viewPager;
    private RouteStopsPagerAdapter adapter;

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
        setContentView(R.layout.bus_stops_activity);
        getToolbar();

        // Column order matters: the loop below reads route_id at index 1 and route_name at index
        // 2.
        String[] projection = new String[] {"_id", "route_id",
                "route_name" };

        int busLineId = this.getIntent().getExtras()
                .getInt("com.alnoria.tus.fragments.BusStopsFragment.BusLineId");

        Cursor c = getContentResolver().query(RouteUris.lineRoutesUri(busLineId), projection, null, null, null);

        // Both arrays are sized from the row count, so the counter never passes their end. With no
        // rows they stay empty and the pager gets no pages.
        int[] routeIds = new int[c.getCount()];
        String[] routeNames = new String[c.getCount()];

        // moveToFirst returns false on an empty cursor, so the do-while never reads a missing row.
        if (c.moveToFirst()) {
            int counter = 0;
            do {
                routeIds[counter] = c.getInt(1); // route_id
                routeNames[counter] = c.getString(2); //route_name
                ++counter;
            } while (c.moveToNext());
        }

        // The cursor is not used once the arrays are filled.
        c.close();

        this.viewPager = (ViewPager) findViewById(R.id.viewpager);

        // Index i in routeIds and routeNames describes the same route.
        this.adapter = new RouteStopsPagerAdapter(
                getSupportFragmentManager(), routeIds, routeNames);

        this.viewPager.setAdapter(this.adapter);
        PagerSlidingTabStrip tabsStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabsStrip.setViewPager(this.viewPager);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bus_stops, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_map:
                // Copies the three extras under the same keys, so the map screen reads them as
                // this one does; a missing number or name is forwarded as null.
                Intent intent = new Intent(this, MapRoutesActivity.class);

                int busLineId = this.getIntent().getExtras()
                        .getInt("com.alnoria.tus.fragments.BusStopsFragment.BusLineId");

                String busLineNumber = this.getIntent().getExtras()
                        .getString(
                                "com.alnoria.tus.fragments.BusStopsFragment.buslinenumber");

                String busLineName = this.getIntent().getExtras()
                        .getString(
                                "com.alnoria.tus.fragments.BusStopsFragment.buslinename");

                intent.putExtra(
                        "com.alnoria.tus.fragments.BusStopsFragment.BusLineId",
                        busLineId);
                intent.putExtra(
                        "com.alnoria.tus.fragments.BusStopsFragment.buslinenumber",
                        busLineNumber);
                intent.putExtra(
                        "com.alnoria.tus.fragments.BusStopsFragment.buslinename",
                        busLineName);
                this.startActivity(intent);
                break;
            case android.R.id.home:
                // The up arrow behaves like the back key.
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Every case handled above returns true; unmatched ids were already returned from super.
        return true;
    }

}
