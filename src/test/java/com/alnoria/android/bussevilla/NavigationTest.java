/*
 * Checks drawer navigation in the main activity; each test starts on the favourites with the
 * database marked loaded. Taps go through performClick on the drawer items, and idle advances the
 * main looper's clock so delayed content swaps can be timed. A fragment item replaces the content
 * frame only after a delay between 250 and 310 ms. Settings and about start activities and leave
 * the highlight and the current content unchanged. Tapping the item already shown changes nothing.
 */
package com.alnoria.android.bussevilla;

import static com.alnoria.android.bussevilla.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.alnoria.android.bussevilla.ui.activities.AboutActivity;
import com.alnoria.android.bussevilla.ui.activities.BusSevillaMain;
import com.alnoria.android.bussevilla.ui.activities.PreferenceActivity;
import com.alnoria.android.bussevilla.ui.busscreens.BusLinesFragment;
import com.alnoria.android.bussevilla.ui.busscreens.FavoriteBusStopsFragment;
import com.alnoria.android.bussevilla.ui.busscreens.NearestBusStopsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private BusSevillaMain main;

    @Before
    public void startWithTheDatabaseLoaded() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("preferencias", Context.MODE_PRIVATE)
                .edit().putInt("database_version", 1).commit();
        main = Robolectric.buildActivity(BusSevillaMain.class).setup().get();
        waitFor(() -> content() instanceof FavoriteBusStopsFragment);
    }

    @Test
    public void drawerItemsSwapTheContentAfterTheDelayOrStartTheirActivities() {
        tap(R.id.lines_drawer_item);
        // At 250 ms the favourites are still shown, and 60 ms later the lines fragment has
        // replaced them, so the swap happens between 250 and 310 ms.
        idle(250);
        assertTrue(content() instanceof FavoriteBusStopsFragment);
        idle(60);
        assertTrue(content() instanceof BusLinesFragment);

        tap(R.id.near_stops_drawer_item);
        idle(310);
        assertTrue(content() instanceof NearestBusStopsFragment);

        tap(R.id.favorite_drawer_item);
        idle(310);
        assertTrue(content() instanceof FavoriteBusStopsFragment);

        tap(R.id.settings_drawer_item);
        idle(310);
        assertEquals(PreferenceActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        tap(R.id.about_drawer_item);
        idle(310);
        assertEquals(AboutActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCurrentItemPostsNothingAndActivityItemsKeepTheHighlight() {
        tap(R.id.lines_drawer_item);
        idle(310);
        Fragment lines = content();

        // Settings and about act on every tap but neither take the highlight nor the position.
        tap(R.id.settings_drawer_item);
        idle(310);
        tap(R.id.settings_drawer_item);
        idle(310);
        // Each settings tap starts PreferenceActivity again, and each call takes one of the two
        // recorded intents.
        assertEquals(PreferenceActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PreferenceActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Lines keeps the selected colour although settings was tapped last.
        assertEquals(main.getResources().getColor(R.color.navdrawer_text_color_selected), titleColor(R.id.lines_drawer_item));
        assertEquals(main.getResources().getColor(R.color.navdrawer_text_color), titleColor(R.id.settings_drawer_item));
        assertEquals(main.getResources().getColor(R.color.navdrawer_text_color), titleColor(R.id.favorite_drawer_item));

        tap(R.id.lines_drawer_item);
        idle(310);
        // assertSame shows the fragment was not replaced, not even by a new instance of the same
        // class.
        assertSame(lines, content());
        // Null means no intent is pending, since both settings intents were already taken above.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private Fragment content() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void tap(int drawerItemId) {
        main.findViewById(drawerItemId).performClick();
    }

    private int titleColor(int drawerItemId) {
        return ((TextView) main.findViewById(drawerItemId).findViewById(R.id.drawerTitle)).getCurrentTextColor();
    }

    /**
     * Advances the paused main looper by the given milliseconds, running the messages due within
     * that time.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
