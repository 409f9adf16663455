/*
 * Calls showScreen on the main screen later, with the index fixed when the runnable is built.
 */
package com.alnoria.android.bussevilla.ui.activities;

class MainDelayedRunnable implements Runnable {

	final BusSevillaMain main;
	final int index;

	MainDelayedRunnable(BusSevillaMain main, int index) {
		this.main = main;
		this.index = index;
	}
	
	@Override
	public void run() {
		main.showScreen(index);
	}

}
