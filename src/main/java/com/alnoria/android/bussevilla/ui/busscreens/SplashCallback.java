/*
 * Implemented by the splash host activity, which is told when the user taps continue.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

public interface SplashCallback {
	public void onContinue();
}
