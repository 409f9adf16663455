/*
 * Drives the nearby stops screen of BusSevillaMain under Robolectric. Each test first plants a
 * last known GPS location and, for some tests, a distance preference. It then opens the screen
 * through its drawer entry and checks the list, the map's markers and camera, and the intents that
 * stop clicks start. setLocation and setDistance are called before openNearbyStops so their values
 * are in place when the screen first loads; later changes are applied only through
 * fragment.onRefresh. openNearbyStops fills the fields controller, main and fragment, and the rest
 * of the test body uses them.
 */
package com.alnoria.android.bussevilla;

import static com.alnoria.android.bussevilla.TestSupport.texts;
import static com.alnoria.android.bussevilla.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.android.bussevilla.model.NearbyStop;
import com.alnoria.android.bussevilla.ui.activities.BusLinesEstimatedTimeActivity;
import com.alnoria.android.bussevilla.ui.activities.BusSevillaMain;
import com.alnoria.android.bussevilla.ui.busscreens.ErrorDialogFragment;
import com.alnoria.android.bussevilla.ui.busscreens.NearestBusStopsFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NearbyStopsTest {

    /**
     * Key of the stop number extra in the estimates intent; the stop name travels under the same
     * key with Name appended, as checked below.
     */
    private static final String STOP_EXTRA = "com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop";

    /**
     * Kept so a test can recreate the activity; after that, controller.get() returns the new
     * instance while main still points at the old one.
     */
    private ActivityController<BusSevillaMain> controller;

    private BusSevillaMain main;

    /**
     * Reassigned on every poll inside openNearbyStops, and null until the content frame holds a
     * NearestBusStopsFragment.
     */
    private NearestBusStopsFragment fragment;

    @Test
    public void stopsAroundTheLastLocationAreListedAndMappedAndOpenTheirEstimates() throws Exception {
        // Between Jardines de Murillo (111) and Prado de San Sebastián (101); 110 and 307 lie outside 250 m.
        setLocation(37.3825, -5.9883);
        openNearbyStops();
        ListView list = (ListView) fragment.getView().findViewById(R.id.list);
        // Each stop adds three texts in row order: number, name and distance. 111 comes before 101
        // because it is nearer, 65 m against 239 m.
        assertEquals(Arrays.asList("111", "Jardines de Murillo", "65m", "101", "Prado de San Sebastián", "239m"),
                texts(list));

        GoogleMap map = ((MapView) fragment.getView().findViewById(R.id.map)).getMap();
        // Only the two listed stops get markers, and the camera centres on the planted latitude at
        // zoom 17.
        assertEquals(2, map.getMarkers().size());
        assertEquals(17f, map.getCameraPosition().zoom, 0f);
        assertEquals(37.3825, map.getCameraPosition().target.latitude, 1e-9);

        // Clicking the first row starts the estimates activity for that row's stop, with its
        // number and name as extras.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent estimates = shadowOf(main).getNextStartedActivity();
        assertEquals(BusLinesEstimatedTimeActivity.class.getName(), estimates.getComponent().getClassName());
        assertEquals(111, estimates.getIntExtra(STOP_EXTRA, 0));
        assertEquals("Jardines de Murillo", estimates.getStringExtra(STOP_EXTRA + "Name"));

        // markerAt compares latitudes exactly, so 37.3807 has to be the stored coordinate of stop
        // 101's marker; its info contents join the lines with two spaces.
        Marker prado = markerAt(map, 37.3807);
        assertEquals(Arrays.asList("101", "Prado de San Sebastián", "C1  C2  01  02"),
                texts(map.getInfoWindowAdapter().getInfoContents(prado)));
        map.getOnInfoWindowClickListener().onInfoWindowClick(prado);
        estimates = shadowOf(main).getNextStartedActivity();
        assertEquals(BusLinesEstimatedTimeActivity.class.getName(), estimates.getComponent().getClassName());
        assertEquals(101, estimates.getIntExtra(STOP_EXTRA, 0));

        // Refreshing far from Seville (Madrid) finds no stops.
        setLocation(40.4168, -3.7038);
        // onRefresh reads the last location again, and the empty view is awaited rather than
        // asserted at once.
        fragment.onRefresh();
        final TextView empty = (TextView) fragment.getView().findViewById(R.id.empty_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.no_nearest_bus_stops), empty.getText().toString());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void theBoxFollowsTheDistanceSettingAndStopsAreSortedByDistance() throws Exception {
        // 500 m: 110 (about 400 m due west) enters; 102 and 109 stay out.
        setDistance("500");
        setLocation(37.3825, -5.9883);
        openNearbyStops();
        ListView list = (ListView) fragment.getView().findViewById(R.id.list);
        // The adapter order is 111, 101, 110. The loop checks that each distance is at least the
        // previous one and below the 500 m setting, with previous starting at 0.
        assertEquals(Arrays.asList(111, 101, 110), numbers(list));
        int previous = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            int distance = ((NearbyStop) list.getAdapter().getItem(i)).getDistance();
            assertTrue(distance >= previous && distance < 500);
            previous = distance;
        }

        // At 100 m only 111, which is 65 m away, remains. The setting is picked up on refresh
        // without reopening the screen.
        setDistance("100");
        fragment.onRefresh();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList(111), numbers(list));
    }

    @Test
    public void withoutALastLocationTheScreenSaysSo() throws Exception {
        // With no last location planted the list never gets rows, so readiness is the empty view
        // becoming visible instead.
        openNearbyStops(() -> fragment.getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        TextView empty = (TextView) fragment.getView().findViewById(R.id.empty_view);
        assertEquals(main.getString(R.string.location_not_found), empty.getText().toString());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.loadingList).getVisibility());

        // A pull to refresh with still no location stops the spinner.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) fragment.getView().findViewById(R.id.swipe_container);
        // The spinner is switched on by hand so the assertion shows that onRefresh itself clears
        // it when there is still no location.
        refresh.setRefreshing(true);
        fragment.onRefresh();
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void anErrorDialogTheSystemRecreatesGoesAway() throws Exception {
        // Readiness needs only a fragment with a view; nothing has to be in the list.
        openNearbyStops(() -> true);
        ErrorDialogFragment error = new ErrorDialogFragment();
        error.setDialog(new Dialog(main));
        error.show(main.getSupportFragmentManager(), "Location Updates");
        // Commits the show at once, so the dialog fragment is in the manager before recreate saves
        // the activity's state.
        main.getSupportFragmentManager().executePendingTransactions();
        controller.recreate();
        // Runs the main looper's pending work, so anything posted during recreation has run before
        // the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // The lookup uses the recreated activity's manager, which controller.get() now returns.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("Location Updates"));
    }

    private void openNearbyStops() throws Exception {
        // Default readiness is at least one laid out row in the list, which holds only when stops
        // were found.
        openNearbyStops(() -> ((ListView) fragment.getView().findViewById(R.id.list)).getChildCount() > 0);
    }

    /** Opens the nearby stops entry of the main screen's drawer and waits until it is ready. */
    private void openNearbyStops(Callable<Boolean> ready) throws Exception {
        // Records the database version and a finished first run in the app's preferences before
        // the activity is built, so they are already set when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferencias", Context.MODE_PRIVATE)
                .edit().putInt("database_version", 1).putBoolean("first_run", false).commit();
        controller = Robolectric.buildActivity(BusSevillaMain.class).setup();
        main = controller.get();
        main.findViewById(R.id.near_stops_drawer_item).performClick();
        // The condition reassigns fragment on every call, because the drawer click replaces the
        // content through a fragment transaction. ready is called only once fragment and its view
        // exist, so the lambdas passed in can use fragment.getView() without a null check.
        waitFor(main, () -> {
            Object shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            fragment = shown instanceof NearestBusStopsFragment ? (NearestBusStopsFragment) shown : null;
            return fragment != null && fragment.getView() != null && ready.call();
        });
    }

    private static void setLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider's last location is set, and each call replaces the previous one.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static void setDistance(String meters) {
        // The distance is stored as a string in the default preferences, e.g. "500" or "100".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_distance_nearest_bus_stop", meters).commit();
    }

    private static List<Integer> numbers(ListView list) {
        List<Integer> numbers = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            numbers.add(((NearbyStop) list.getAdapter().getItem(i)).getNumber());
        }
        return numbers;
    }

    private static Marker markerAt(GoogleMap map, double latitude) {
        for (Marker marker : map.getMarkers()) {
            // The doubles are compared exactly, so the given latitude must equal the marker's
            // stored value, not just be close to it.
            if (marker.getPosition().latitude == latitude) {
                return marker;
            }
        }
        // Throws instead of returning null, so a missing marker fails here with its latitude in
        // the message.
        throw new AssertionError("no marker at " + latitude);
    }
}
