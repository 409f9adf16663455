package com.alnoria.android.bussevilla;

import static com.alnoria.android.bussevilla.TestSupport.texts;
import static com.alnoria.android.bussevilla.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alnoria.android.bussevilla.loaders.VehicleLoader;
import com.alnoria.android.bussevilla.map.layers.MapLayerManager;
import com.alnoria.android.bussevilla.model.VehiclePosition;
import com.alnoria.android.bussevilla.ui.activities.BusLinesEstimatedTimeActivity;
import com.alnoria.android.bussevilla.ui.activities.MapRoutesActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The route map of a line, its route drawer and the line's vehicles. */
@RunWith(RobolectricTestRunner.class)
public class RouteMapTest {

    /**
     * Prefix shared by the three extras the intent carries: line id, line number and line name.
     */
    private static final String KEY = "com.alnoria.tus.fragments.BusStopsFragment.";

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void mapShowsEachRouteAsALayerWithDrawerVehiclesRefreshLocateAndInfoWindows() throws Exception {
        Intent intent = new Intent(app, MapRoutesActivity.class).putExtra(KEY + "BusLineId", 1)
                .putExtra(KEY + "buslinenumber", "C1").putExtra(KEY + "buslinename", "Circular Prado - Macarena");
        // setup drives the activity through creation to the resumed state before the map and
        // drawer are read.
        final MapRoutesActivity activity = Robolectric.buildActivity(MapRoutesActivity.class, intent).setup().get();
        final GoogleMap map = ((MapView) activity.findViewById(R.id.map)).getMap();
        final ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // The drawer rows, both polylines and the four vehicle markers are awaited together, since
        // they appear separately.
        waitFor(activity, () -> drawer.getChildCount() == 2 && map.getPolylines().size() == 2 && buses(map).size() == 4);
        // The header combines the line number and the line name given in the extras.
        assertEquals("LÍNEA C1: Circular Prado - Macarena", ((TextView) activity.findViewById(R.id.line)).getText().toString());

        // One layer per route: its stops as markers and a polyline through them, each in its own
        // colour of route_colors, which the route's drawer box shares.
        List<Polyline> polylines = map.getPolylines();
        assertEquals(5, polylines.get(0).getPoints().size());
        assertEquals(7, polylines.get(1).getPoints().size());
        assertEquals(37.3807, polylines.get(0).getPoints().get(0).latitude, 1e-9);
        assertEquals(-5.9868, polylines.get(0).getPoints().get(0).longitude, 1e-9);
        // Stop markers belong to each route's layer, so a stop on both routes is counted twice: 5
        // + 7 = 12.
        assertEquals(12, stops(map).size());
        List<Integer> colours = new ArrayList<>();
        for (int colour : app.getResources().getIntArray(R.array.route_colors)) {
            colours.add(colour);
        }
        // Both colours come from route_colors and differ from each other; a route's check box text
        // uses the colour of its polyline.
        assertTrue(colours.contains(polylines.get(0).getColor()) && colours.contains(polylines.get(1).getColor()));
        assertNotEquals(polylines.get(0).getColor(), polylines.get(1).getColor());
        CheckBox first = box(drawer, 0);
        CheckBox second = box(drawer, 1);
        assertEquals(Arrays.asList("Prado - Macarena", "Macarena - Prado"), Arrays.asList(first.getText().toString(), second.getText().toString()));
        assertEquals(polylines.get(0).getColor(), first.getCurrentTextColor());
        assertTrue(first.isChecked() && second.isChecked());

        // The drawer boxes hide and show a route's layer.
        first.performClick();
        assertEquals(1, map.getPolylines().size());
        assertEquals(polylines.get(1).getColor(), map.getPolylines().get(0).getColor());
        assertEquals(7, stops(map).size());
        first.performClick();
        assertEquals(2, map.getPolylines().size());
        assertEquals(12, stops(map).size());

        // A stop's info window lists the lines that serve it, and its click opens the estimates.
        Marker prado = null;
        // Keeps the last stop marker titled Parada 101; prado stays null if none matches.
        for (Marker marker : stops(map)) {
            prado = "Parada 101".equals(marker.getTitle()) ? marker : prado;
        }
        // getInfoWindow returns null, so the map draws its default frame around getInfoContents. A
        // vehicle marker gets no contents at all.
        assertNull(map.getInfoWindowAdapter().getInfoWindow(prado));
        assertEquals(Arrays.asList("101", "Prado de San Sebastián", "C1  C2  01  02"),
                texts(map.getInfoWindowAdapter().getInfoContents(prado)));
        assertNull(map.getInfoWindowAdapter().getInfoContents(buses(map).get(0)));
        map.getOnInfoWindowClickListener().onInfoWindowClick(prado);
        // The started activity is read from the application's shadow.
        Intent estimates = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BusLinesEstimatedTimeActivity.class.getName(), estimates.getComponent().getClassName());
        assertEquals(101, estimates.getIntExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop", -1));
        assertEquals("Prado de San Sebastián", estimates.getStringExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStopName"));

        // Refresh replaces the vehicle markers rather than adding to them.
        final List<Marker> before = buses(map);
        // Refresh must replace the vehicle markers. Four are awaited, none of them the old first
        // marker, and the total stays at 12 stops plus 4 vehicles, which is 16.
        shadowOf(activity).clickMenuItem(R.id.refresh_vehicles);
        waitFor(() -> buses(map).size() == 4 && !buses(map).contains(before.get(0)));
        assertEquals(16, map.getMarkers().size());

        // Locate moves the camera to the last known position, keeping the zoom; with none it stays.
        float zoom = map.getCameraPosition().zoom;
        LatLng target = map.getCameraPosition().target;
        // With no last known location, pressing the button leaves the camera target where it was.
        activity.findViewById(R.id.fab).performClick();
        assertEquals(target, map.getCameraPosition().target);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.39);
        here.setLongitude(-5.99);
        here.setTime(1000);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        activity.findViewById(R.id.fab).performClick();
        assertEquals(37.39, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(-5.99, map.getCameraPosition().target.longitude, 1e-9);
        // Moving to the planted position keeps the zoom that was in place before.
        assertEquals(zoom, map.getCameraPosition().zoom, 0f);

        // Layers are released even where no map could be set.
        new MapLayerManager().release();
    }

    @Test
    public void vehiclesAreReprojectedFromUtmZone30AndNeedANetwork() {
        // Vehicle 407 of line C1 is at x 235754.3, y 4141886.5 (UTM zone 30, ED50), which is
        // 37.384250 N, 5.985700 W in WGS84.
        List<VehiclePosition> vehicles = new VehicleLoader(app, "C1").loadVehicles();
        // Called on the test thread with no activity involved, and the four vehicles are returned
        // as a list.
        assertEquals(4, vehicles.size());
        assertEquals(37.384250, vehicles.get(0).getLatitude(), 1e-5);
        assertEquals(-5.985700, vehicles.get(0).getLongitude(), 1e-5);

        // Marks the active network as disconnected Wi-Fi, after which the loader returns null
        // rather than a list.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.DISCONNECTED));
        assertNull(new VehicleLoader(app, "C1").loadVehicles());
    }

    /** Markers of the route stops (titled), in the order they were added. */
    private static List<Marker> stops(GoogleMap map) {
        List<Marker> stops = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle() != null) {
                stops.add(marker);
            }
        }
        return stops;
    }

    /** Markers of the vehicles, which have no title. */
    private static List<Marker> buses(GoogleMap map) {
        // Copies all markers and removes the titled ones, so buses and stops split the map's
        // markers between them.
        List<Marker> buses = new ArrayList<>(map.getMarkers());
        buses.removeAll(stops(map));
        return buses;
    }

    private static CheckBox box(ListView drawer, int row) {
        // getChildAt counts only rows that are laid out, so the requested row has to be on screen.
        return (CheckBox) drawer.getChildAt(row).findViewById(R.id.check);
    }
}
