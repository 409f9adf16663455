/*
 * Opens this app's own store page through a market URI built from the package name when the rate
 * preference is clicked. If no app can handle that intent, it shows a short error toast instead.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

import com.alnoria.android.bussevilla.R;

/*
 * Listen clicks on rate preference
 */
class RatePreferenceListener implements Preference.OnPreferenceClickListener{
	
	final SettingsFragment fragment;
	
	
	RatePreferenceListener(SettingsFragment fragment){
		this.fragment=fragment;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		try {
			this.fragment.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id="
							+ this.fragment.getActivity().getPackageName())));
		} catch (ActivityNotFoundException e) {
			// Reached when no app handles the market scheme.
			Toast.makeText(this.fragment.getActivity(),
					this.fragment.getString(R.string.pref_rate_error), Toast.LENGTH_SHORT).show();
		}
		// Returns true in both outcomes, marking the click as handled.
		return true;
	}
}
