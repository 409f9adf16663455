/*
 * Drives the settings screen under Robolectric: it builds the preference activity, changes each
 * setting in the fragment and reads it back through PreferenceUtils, then taps the contact, about
 * and rate rows and checks the intents they start. The click helper finds a row by preference key
 * in the fragment's list and performs an item click on it, so the fragment's own click handling
 * runs. Once checkActivities(true) is set, starting an intent that no activity resolves throws,
 * which is what leads to the final toast.
 */
package com.alnoria.android.bussevilla;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListView;

import com.alnoria.android.bussevilla.settings.PreferenceUtils;
import com.alnoria.android.bussevilla.ui.activities.AboutActivity;
import com.alnoria.android.bussevilla.ui.activities.PreferenceActivity;
import com.alnoria.android.bussevilla.ui.busscreens.SettingsFragment;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsAreReadBackAndTheEntriesOpenMailAboutAndTheStore() {
        PreferenceActivity activity = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        // Runs work posted to the main looper during setup before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment settings = (SettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        assertEquals(activity.getString(R.string.menu_settings), activity.getSupportActionBar().getTitle());
        // Before any change, the defaults are the normal map type and 250 metres.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, PreferenceUtils.getMapType(activity));
        assertEquals(250, PreferenceUtils.getNearestStopDistance(activity));

        // Each choice of the map type list gives its own map type.
        ListPreference mapType = (ListPreference) settings.findPreference("pref_map_type");
        int[] expected = {GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_HYBRID};
        for (int i = 0; i < expected.length; i++) {
            // The entry values must be in the same order as expected: the entry value at index 1
            // must give MAP_TYPE_SATELLITE (2).
            mapType.setValue(mapType.getEntryValues()[i].toString());
            assertEquals(expected[i], PreferenceUtils.getMapType(activity));
        }
        ((EditTextPreference) settings.findPreference("pref_distance_nearest_bus_stop")).setText("500");
        // The preference stores the text "500", and getNearestStopDistance reads it back as the
        // int 500.
        assertEquals(500, PreferenceUtils.getNearestStopDistance(activity));

        click(settings, "pref_contact");
        // getNextStartedActivity removes the intent it returns, so each tap's intent is checked
        // once.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + activity.getString(R.string.developer_email), mail.getDataString());

        click(settings, "pref_about_me");
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(settings, "pref_rate");
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());

        // With no store installed nothing handles the link, and a toast says so.
        shadowOf(activity.getApplication()).checkActivities(true);
        // This second tap on the same row now finds no handler for the market link.
        click(settings, "pref_rate");
        assertEquals(activity.getString(R.string.pref_rate_error), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the row of the preference with this key in the settings list. */
    private static void click(SettingsFragment settings, String key) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                // A fresh row view is built just to pass to the click.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        // An unknown key fails the test instead of silently skipping the tap.
        throw new AssertionError("no preference " + key);
    }
}
