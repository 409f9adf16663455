/*
 * Handles swipe dismissals on the favorites list: each dismissed stop is removed at once from the
 * adapter and from the content provider, then a dialog receives the removed names and stop
 * numbers.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

import android.os.Bundle;
import android.widget.ListView;

import com.alnoria.android.bussevilla.model.FavoriteBusStop;
import com.alnoria.android.bussevilla.swipe.DismissCallback;
import com.alnoria.android.bussevilla.ui.favorites.DeleteFavoritesDialog;

class FavoriteStopsDeleteListener implements DismissCallback {

	final FavoriteBusStopsFragment fragment;

	FavoriteStopsDeleteListener(FavoriteBusStopsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void deleteSelected(ListView listView, int[] reverseSortedPositions) {
		FavoriteBusStop[] removedStops = new FavoriteBusStop[reverseSortedPositions.length];
		// Pasar las paradas a eliminar al dialogfragment
		String[] names = new String[reverseSortedPositions.length];
		int[] stopsNumbers = new int[reverseSortedPositions.length];

		int i = 0;
		for (int position : reverseSortedPositions) {
			// Each entry is read before removeStop, because removing by position shifts later
			// rows; positions only stay valid if they arrive in descending order.
			removedStops[i] = (FavoriteBusStop) fragment.adapter.getItem(position);
			names[i] = removedStops[i].getName();
			stopsNumbers[i] = removedStops[i].getNumber();
			fragment.adapter.removeStop(position);
			i++;
		}
		// removeStop does not refresh the list, so a single refresh after the loop redraws it.
		fragment.adapter.notifyDataSetChanged();

		Bundle args = new Bundle();
		args.putStringArray("extra_fav_items",
				names);
		args.putIntArray(
				"extra_fav_stops_numbers", stopsNumbers);
		DeleteFavoritesDialog dialogFragment = new DeleteFavoritesDialog();
		dialogFragment.setArguments(args);
		dialogFragment.show(fragment.getFragmentManager(),
				"DELETE_STOPS");
	}

	@Override
	public boolean canSelect(int position) {
		return true;
	}

}
