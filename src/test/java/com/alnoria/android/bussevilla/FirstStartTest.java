/*
 * Covers the two ways the main activity shows the splash fragment. With no preferences at all, it
 * loads the database, enables the continue button, then shows the favourites with the drawer open
 * and first_run stored as false. With database_version 0 stored, the splash receives an isUpdate
 * argument set to true.
 */
package com.alnoria.android.bussevilla;

import static com.alnoria.android.bussevilla.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.Button;
import android.widget.TextView;

import com.alnoria.android.bussevilla.database.LinesUri;
import com.alnoria.android.bussevilla.ui.activities.BusSevillaMain;
import com.alnoria.android.bussevilla.ui.busscreens.FavoriteBusStopsFragment;
import com.alnoria.android.bussevilla.ui.busscreens.SplashFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Test
    public void freshInstallLoadsTheDatabaseAndContinuesToFavoritesWithTheDrawerOpen() throws Exception {
        final BusSevillaMain main = Robolectric.buildActivity(BusSevillaMain.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SplashFragment);
        // The action bar is hidden while the splash is shown; it is checked again after
        // continuing.
        assertFalse(main.getSupportActionBar().isShowing());

        final Button continueButton = (Button) main.findViewById(R.id.btn_continuar);
        // The button is polled because it is enabled only once loading has finished.
        waitFor(() -> continueButton.isEnabled());
        assertEquals(main.getString(R.string.loaded_data),
                ((TextView) main.findViewById(R.id.text_loading)).getText().toString());
        // The default -1 would appear only if loading did not store a version.
        assertEquals(1, main.getSharedPreferences("preferencias", Context.MODE_PRIVATE).getInt("database_version", -1));
        Cursor lines = main.getContentResolver().query(LinesUri.typeOfLinesWithRoutesUri(), null, null, null, null);
        // At least one row from the lines query shows that line data was written to the database.
        assertTrue(lines.getCount() > 0);
        lines.close();

        continueButton.performClick();
        // Advances the main looper's clock by 300 ms so the work posted by the click runs before
        // the action bar is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(main.getSupportActionBar().isShowing());
        final DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        waitFor(main, () -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FavoriteBusStopsFragment
                && drawer.isDrawerOpen(GravityCompat.START));
        // The default true would appear only if nothing was stored, so this fails unless first_run
        // was written as false.
        assertFalse(main.getSharedPreferences("preferencias", Context.MODE_PRIVATE).getBoolean("first_run", true));
    }

    @Test
    public void anOldDatabaseVersionShowsTheSplashAsAnUpdate() {
        RuntimeEnvironment.getApplication().getSharedPreferences("preferencias", Context.MODE_PRIVATE)
                .edit().putInt("database_version", 0).commit();
        BusSevillaMain main = Robolectric.buildActivity(BusSevillaMain.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SplashFragment);
        SplashFragment splash = (SplashFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // getArguments must be set by the activity here, since the boolean is read from it without
        // a null check.
        assertTrue(splash.getArguments().getBoolean("isUpdate"));
    }
}
