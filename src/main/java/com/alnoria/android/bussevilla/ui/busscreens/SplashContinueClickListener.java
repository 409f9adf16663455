/*
 * Forwards continue-button taps to the host's SplashCallback, which SplashFragment stores in
 * onAttach.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

import android.view.View;

class SplashContinueClickListener implements View.OnClickListener {
	final SplashFragment fragment;
	
	SplashContinueClickListener(SplashFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		this.fragment.listener.onContinue();
	}

}
