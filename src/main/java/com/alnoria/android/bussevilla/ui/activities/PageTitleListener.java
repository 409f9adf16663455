/*
 * Sets BusLinesEstimatedTimeActivity's action bar title from the selected page index. Page 0 shows
 * the estimates title and page 1 the lines title; any other index leaves the title as it was.
 * Scroll callbacks are ignored.
 */
package com.alnoria.android.bussevilla.ui.activities;

import android.support.v4.view.ViewPager;

import com.alnoria.android.bussevilla.R;

class PageTitleListener implements ViewPager.OnPageChangeListener {
    final BusLinesEstimatedTimeActivity activity;

    PageTitleListener(BusLinesEstimatedTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {

            case 0:
                activity.getSupportActionBar().setTitle(R.string.estimates);
                break;

            case 1:
                activity.getSupportActionBar().setTitle(R.string.lines);
                break;
        }
    }
}
