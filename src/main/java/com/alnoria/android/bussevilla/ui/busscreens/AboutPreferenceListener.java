/*
 * Opens the about screen when its preference is clicked, starting AboutActivity from the owning
 * settings fragment's activity.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

import android.content.Intent;
import android.preference.Preference;

import com.alnoria.android.bussevilla.ui.activities.AboutActivity;

/*
 * Listen clicks on about preference
 */
class AboutPreferenceListener implements Preference.OnPreferenceClickListener {

	final SettingsFragment fragment;
	
	
	AboutPreferenceListener(SettingsFragment fragment){
		this.fragment=fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(this.fragment.getActivity(),
				AboutActivity.class);
		this.fragment.startActivity(intent);
		// Returning true tells the preference framework that the click was consumed.
		return true;
	}
}
