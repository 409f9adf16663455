/*
 * Turns a click on the contact preference into an ACTION_SENDTO intent started from the fragment,
 * addressed to the developer e-mail string with the app name as subject.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.alnoria.android.bussevilla.R;

/*
 * Listen clicks on contact preference: opens an e-mail to the developer
 */
class ContactPreferenceListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    ContactPreferenceListener(SettingsFragment fragment){
        this.fragment=fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + this.fragment.getString(R.string.developer_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, this.fragment.getString(R.string.app_name));
        this.fragment.startActivity(intent);
        // Returning true marks the click as handled.
        return true;
    }
}
