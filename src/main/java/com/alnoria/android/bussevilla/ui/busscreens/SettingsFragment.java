/*
 * Loads the settings screen from XML and attaches click listeners to the contact, about and rate
 * preferences, passing each one this fragment.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

import android.os.Bundle;
import android.preference.Preference;
import com.github.machinarius.preferencefragment.PreferenceFragment;

import com.alnoria.android.bussevilla.R;

public class SettingsFragment extends PreferenceFragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.settings);

		// findPreference returns null for a key missing from the XML, so each key must exist there
		// or the listener call throws.
		Preference prefContact = findPreference("pref_contact");
		prefContact.setOnPreferenceClickListener(new ContactPreferenceListener(this));

		Preference prefAbout = findPreference("pref_about_me");
		prefAbout.setOnPreferenceClickListener(new AboutPreferenceListener(this));

		Preference prefRate = findPreference("pref_rate");
		prefRate.setOnPreferenceClickListener(new RatePreferenceListener(this));
	}
}
