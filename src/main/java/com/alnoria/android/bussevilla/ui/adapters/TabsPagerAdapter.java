/*
 * Supplies a two-tab pager: position 0 makes a new LinesFragment and position 1 a new
 * BusStopInformationFragment. Each tab is titled from the titles array at the same position, so
 * that array needs at least two entries.
 */
package com.alnoria.android.bussevilla.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alnoria.android.bussevilla.ui.busscreens.BusStopInformationFragment;
import com.alnoria.android.bussevilla.ui.busscreens.LinesFragment;

/**
 * Clase encargada de inicializar los fragmentos para mostrar en el tabsview.
 */
public class TabsPagerAdapter extends FragmentStatePagerAdapter
{
	private String[] titles;

	/**
	 * Constructor 
	 * @param fm Manejador del fragmento
	 * @param titles Titulos de los tabs
	 */
	public TabsPagerAdapter(FragmentManager fm, String[] titles)
	{
		super(fm);
		this.titles = titles;
	}

	@Override
	public int getCount()
	{
		// Fixed at two to match the cases in getItem, which throws for any other position.
		return 2;
	}

    @Override
    public Fragment getItem(int i) {
        Fragment fragment;
        switch (i) {
            case 0:
                fragment = new LinesFragment();
                break;
            case 1:
                fragment = new BusStopInformationFragment();
                break;
            default:
                throw new IllegalArgumentException("La posicion fue " + i + " y deberia ser menor a 2");
        }

        return fragment;
    }

	@Override
	public CharSequence getPageTitle(int position)
	{
        // Titles are read by position with no bounds check of this method's own.
        return titles[position];
	}
}
