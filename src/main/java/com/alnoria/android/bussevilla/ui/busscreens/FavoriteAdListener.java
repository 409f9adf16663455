/*
 * Makes the favorites screen's ad view visible only once an ad has loaded into it.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class FavoriteAdListener extends AdListener {

	final FavoriteBusStopsFragment fragment;

	FavoriteAdListener(FavoriteBusStopsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		fragment.adView.setVisibility(View.VISIBLE);
	}
}
