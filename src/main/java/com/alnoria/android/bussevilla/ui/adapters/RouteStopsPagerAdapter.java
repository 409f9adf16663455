/*
 * Builds one pager page per route id, each a new BusStopsFragment that receives its route id in
 * its arguments bundle. The page count comes from the length of routeIds, and titles are read by
 * the same position, so titles needs at least as many entries.
 */
package com.alnoria.android.bussevilla.ui.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alnoria.android.bussevilla.ui.busscreens.BusStopsFragment;

public class RouteStopsPagerAdapter extends FragmentStatePagerAdapter {

	private int count;

	private int[] routeIds;

	private String[] titles;

	public RouteStopsPagerAdapter(FragmentManager fm, int[] routeIds, String[] titles) {
		super(fm);
		this.count = routeIds.length;
		this.routeIds = routeIds;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return count;
	}

    @Override
    public Fragment getItem(int i) {
        BusStopsFragment busStopsFragment = new BusStopsFragment();
        Bundle args = new Bundle();
        // The fragment reads its route id from its arguments under this key.
        args.putInt("com.alnoria.tus.fragments.BusStopsFragment.routeid", routeIds[i]);
        busStopsFragment.setArguments(args);
        return busStopsFragment;
    }

	@Override
	public CharSequence getPageTitle(int position)
	{
        return titles[position];
	}


}
