package com.alnoria.android.bussevilla;

import static com.alnoria.android.bussevilla.TestSupport.isFavourite;
import static com.alnoria.android.bussevilla.TestSupport.undo;
import static com.alnoria.android.bussevilla.TestSupport.texts;
import static com.alnoria.android.bussevilla.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alnoria.android.bussevilla.database.BusStopContract;
import com.alnoria.android.bussevilla.ui.activities.BusLinesEstimatedTimeActivity;
import com.alnoria.android.bussevilla.ui.activities.BusSevillaMain;
import com.alnoria.android.bussevilla.ui.activities.BusStopsActivity;
import com.alnoria.android.bussevilla.ui.activities.MapRoutesActivity;
import com.alnoria.android.bussevilla.ui.busscreens.BusLinesFragment;
import com.alnoria.android.bussevilla.ui.busscreens.BusStopsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The lines list, a line's stops by route, and what a stop row and the map action open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class LinesTest {

    /**
     * Prefix shared by the extras of BusStopsActivity and the map activity and by the route page
     * arguments; ESTIMATES_KEY is the prefix the estimates activity reads.
     */
    private static final String KEY = "com.alnoria.tus.fragments.BusStopsFragment.";
    private static final String ESTIMATES_KEY = "com.alnoria.tus.fragments.BusLinesEstimatedTime.";

    @Test
    public void linesListOpensTheStopsOfEachRouteWithFavouritesEstimatesAndMap() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Marks the database as loaded so the main activity opens past the splash and the lines
        // drawer item can be tapped straight away.
        app.getSharedPreferences("preferencias", Context.MODE_PRIVATE).edit().putInt("database_version", 1).commit();
        final BusSevillaMain main = Robolectric.buildActivity(BusSevillaMain.class).setup().get();
        main.findViewById(R.id.lines_drawer_item).performClick();
        waitFor(main, () -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof BusLinesFragment
                && ((StickyListHeadersListView) main.findViewById(R.id.list)).getCount() == 7);

        // Every line under the header of its type, in type then line order, with its route count.
        ListView lines = ((StickyListHeadersListView) main.findViewById(R.id.list)).getWrappedList();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < lines.getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row for every position,
            // so rows outside the visible area are read too.
            shown.add(String.join("|", texts(lines.getAdapter().getView(i, null, lines))));
        }
        // (A row's header view follows its own views.)
        assertEquals("[C1|Circular Prado - Macarena|2 rutas|Líneas circulares, C2|Circular Plaza de Armas - Prado|2 rutas, "
                + "02|Triana - Nervión|2 rutas|Líneas transversales, 05|Santa Justa - Plaza de Armas|2 rutas, "
                + "01|Pino Montano - Prado|2 rutas|Líneas radiales, 13|Pino Montano - Plaza del Duque|2 rutas, "
                + "27|Kansas City - Plaza del Duque|2 rutas]", shown.toString());

        // Tapping line 02 (third row, line id 4) opens its stops.
        lines.performItemClick(lines.getChildAt(2), 2, lines.getItemIdAtPosition(2));
        Intent stopsIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(BusStopsActivity.class.getName(), stopsIntent.getComponent().getClassName());
        // The line id 4 comes from the data, not from the row position 2.
        assertEquals(4, stopsIntent.getIntExtra(KEY + "BusLineId", -1));
        assertEquals("02", stopsIntent.getStringExtra(KEY + "buslinenumber"));
        assertEquals("Triana - Nervión", stopsIntent.getStringExtra(KEY + "buslinename"));

        // Stop 110 is already a favourite.
        ContentValues favourite = new ContentValues();
        favourite.put("favorite_bus_stop", 110);
        // Inserted after the lines checks but before BusStopsActivity is built, so its stop rows
        // load with 110 already ticked.
        app.getContentResolver().insert(BusStopContract.favoriteBusStopsUri, favourite);

        // The activity is built from the intent the main activity produced, so the extras checked
        // above are exactly what it reads.
        final BusStopsActivity stops = Robolectric.buildActivity(BusStopsActivity.class, stopsIntent).setup().get();
        ViewPager pager = (ViewPager) stops.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(texts(stops.findViewById(R.id.tabs)).containsAll(Arrays.asList("Ronda de Triana - Nervión", "Nervión - Ronda de Triana")));
        assertEquals("Línea 02", stops.getSupportActionBar().getTitle().toString());
        assertEquals("Triana - Nervión", stops.getSupportActionBar().getSubtitle().toString());

        final BusStopsFragment firstRoute = routePage(stops, 7);
        // getChildCount counts only laid-out rows; route 7 has eight stops, which all fit because
        // of the tall screen.
        waitFor(stops, () -> firstRoute.getListView().getChildCount() == 8);
        final ListView stopList = firstRoute.getListView();
        assertEquals(Arrays.asList("305", "Ronda de Triana", "02"), texts(stopList.getChildAt(0)));
        // Index 3 is stop 110, the one inserted as a favourite, so its box should be ticked.
        assertEquals(Arrays.asList("110", "Puerta de Jerez", "C1 | C2 | 02"), texts(stopList.getChildAt(3)));
        assertFalse(favouriteBox(stopList, 0).isChecked());
        assertTrue(favouriteBox(stopList, 3).isChecked());

        // Ticking a box adds the favourite and offers to undo it.
        favouriteBox(stopList, 0).performClick();
        assertTrue(isFavourite(305));
        undo(stops, "Parada 305 añadida a favoritas");
        assertFalse(isFavourite(305));
        // The box unticks only after the list reflects the undo, so this waits instead of
        // asserting at once.
        waitFor(stops, () -> !favouriteBox(stopList, 0).isChecked());

        // A stop opens its estimates; the map action opens the line's routes.
        stopList.performItemClick(stopList.getChildAt(4), 4, stopList.getItemIdAtPosition(4));
        Intent estimates = shadowOf(stops).getNextStartedActivity();
        assertEquals(BusLinesEstimatedTimeActivity.class.getName(), estimates.getComponent().getClassName());
        // Row index 4 is stop 101, and the intent also carries line id 4 under BusLine.
        assertEquals(101, estimates.getIntExtra(ESTIMATES_KEY + "BusStop", -1));
        assertEquals("Prado de San Sebastián", estimates.getStringExtra(ESTIMATES_KEY + "BusStopName"));
        assertEquals(4, estimates.getIntExtra(ESTIMATES_KEY + "BusLine", -1));

        // clickMenuItem returns false when no handler consumed the item, so this also checks the
        // map action is handled.
        assertTrue(shadowOf(stops).clickMenuItem(R.id.action_map));
        Intent map = shadowOf(stops).getNextStartedActivity();
        assertEquals(MapRoutesActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(4, map.getIntExtra(KEY + "BusLineId", -1));
        assertEquals("02", map.getStringExtra(KEY + "buslinenumber"));
        assertEquals("Triana - Nervión", map.getStringExtra(KEY + "buslinename"));
    }

    private static BusStopsFragment routePage(BusStopsActivity activity, int routeId) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Every page is a BusStopsFragment, so pages are told apart by the routeid argument.
            if (fragment instanceof BusStopsFragment && fragment.getArguments().getInt(KEY + "routeid") == routeId) {
                return (BusStopsFragment) fragment;
            }
        }
        throw new AssertionError("no page for route " + routeId);
    }

    private static CheckBox favouriteBox(ListView list, int row) {
        return (CheckBox) list.getChildAt(row).findViewById(R.id.btn_favorite_bus_stop);
    }

}
