/*
 * Checks the about screen under Robolectric: the toolbar title, the six texts in its scroll view
 * in order, and the mail intent started by the floating button. Every expected value is read from
 * string resources, so rewording a string keeps the test passing. Adding, removing or reordering
 * views inside the scroll view breaks the list comparison.
 */
package com.alnoria.android.bussevilla;

import static com.alnoria.android.bussevilla.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alnoria.android.bussevilla.ui.activities.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void showsItsTextsAndTheButtonWritesToTheDeveloper() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.about_me), about.getSupportActionBar().getTitle());
        List<String> shown = texts(about.findViewById(R.id.scroll_about_me));
        // The comparison is on the full ordered list, so an extra or missing text view in the
        // scroll view fails here even if every string is present.
        assertEquals(Arrays.asList(about.getString(R.string.about_developer_header),
                about.getString(R.string.developer_email), about.getString(R.string.about_version_header),
                about.getString(R.string.about_version), about.getString(R.string.about_notice_header),
                about.getString(R.string.about_notice)), shown);

        assertTrue(about.findViewById(R.id.fab).isShown());
        about.findViewById(R.id.fab).performClick();
        // The shadow records started intents instead of launching them, and this call takes the
        // next recorded one. It is null if the click started nothing, so the following line would
        // then throw.
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The data URI must be exactly mailto: followed by the address resource, with nothing
        // appended.
        assertEquals("mailto:" + about.getString(R.string.developer_email), mail.getDataString());
        assertEquals(about.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
