package com.alnoria.android.bussevilla.ui.activities;

import android.view.View;

/**
 * Click listener for one fixed drawer entry; the index is captured at construction time.
 */
class MainClickListener implements View.OnClickListener {

	final BusSevillaMain main;
	final int index;

	MainClickListener(BusSevillaMain main, int index) {
		this.main = main;
		this.index = index;
	}
	
	@Override
	public void onClick(View v) {
		// The index is passed through unchanged, so it must match what selectItem expects.
		main.selectItem(index);
	}

}
