/*
 * Opens the stop search screen from the favorites screen's floating button, launching it through
 * the fragment so the fragment's activity is the starting context.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

import android.content.Intent;
import android.view.View;

import com.alnoria.android.bussevilla.ui.activities.SearchActivity;

class SearchStopsClickListener implements View.OnClickListener {

	final FavoriteBusStopsFragment fragment;

	SearchStopsClickListener(FavoriteBusStopsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Abrir ventana de búsqueda de paradas
		Intent intent = new Intent(fragment.getActivity(),
				SearchActivity.class);
		fragment.startActivity(intent);
	}

}
