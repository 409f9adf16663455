/*
 * Shows the bus stops around the device's last known location both as a list and as map markers.
 * onCreate creates the location client, and onResume starts it once checkPlayServices passes. The
 * connection callback onConnected(Bundle) or a pull-to-refresh reads the last location and restarts loader 0
 * with its latitude and longitude. onCreateLoader queries every stop inside a latitude/longitude
 * box around that point, and showNearbyStops turns the rows into NearbyStop items with distances,
 * adds a marker per stop and records it in markerStops. markerStops is shared with the info window
 * method getInfoContents and with MarkerClickListener, which both look stops up by marker.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

import android.app.Dialog;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.alnoria.util.Logger;
import com.alnoria.android.bussevilla.R;
import com.alnoria.android.bussevilla.model.NearbyStop;
import com.alnoria.android.bussevilla.database.BusStopUris;
import com.alnoria.android.bussevilla.database.LinesUri;
import com.alnoria.android.bussevilla.settings.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearestBusStopsFragment extends Fragment implements LoaderManager.LoaderCallbacks,
        SwipeRefreshLayout.OnRefreshListener,
        com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks,
        com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener,
        com.google.android.gms.maps.GoogleMap.InfoWindowAdapter {

    private static final String logTag = NearestBusStopsFragment.class.getSimpleName();

    private TextView emptyView;

    private ProgressBar loadingView;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private MapView mapView;
    private com.google.android.gms.maps.GoogleMap map;

    private NearestBusStopAdapter adapter;

    private com.google.android.gms.location.LocationClient locationClient;

    /**
     * Set by the connection callback or onRefresh and cleared in onPause; showNearbyStops reads it
     * when a load finishes, so a null here at that moment makes it report location_not_found.
     */
    private Location lastLocation;

    // About 110540 m per degree of latitude
    public static double metersToLatitudeDegrees(double meters) {
        // Divides by a fixed meters-per-degree value: 500 m gives about 0.00452 degrees.
        return meters/110540.0;
    }

    // 20037508.34 m is half the Earth's equatorial circumference
    public static double metersToLongitudeDegrees(double meters, double atLatitude) {
        // Scales by 180 over half the circumference times cos(latitude), because longitude degrees
        // shrink away from the equator: 500 m at latitude 37.39 is 90000 / (20037508.34 × 0.7945)
        // ≈ 0.00565 degrees. Near ±90 the cosine approaches zero and the result grows without
        // bound.
        return meters*180.0/(2.0037508342789244E07*Math.cos(atLatitude*Math.PI/180.0));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        adapter = new NearestBusStopAdapter(this, getActivity(),
                R.layout.item_list_bus_stop_nearest, null);
        listView.setAdapter(adapter);
        updateMap();

        loadingView.setVisibility(View.VISIBLE);

        listView.setOnItemClickListener(new NearestStopClickListener(this));

        // Created before onResume starts the location client, so it exists when loads finish and
        // markers are recorded.
        markerStops = new HashMap();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        locationClient = new com.google.android.gms.location.LocationClient(getActivity(), this, this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {

        double latitude = args.getDouble("latitude");
        double longitude = args.getDouble("longitude");

        // The radius in meters from preferences sets the half-width of the query box.
        int nearestDist = PreferenceUtils.getNearestStopDistance(getActivity());

        // Box edges are sent as strings built from the doubles; with a 500 m radius at latitude
        // 37.39 the box spans about ±0.00452 degrees of latitude and ±0.00565 of longitude.
        String minLatitude = "" + (latitude - metersToLatitudeDegrees(nearestDist));
        String maxLatitude = "" + (latitude + metersToLatitudeDegrees(nearestDist));
        String minLongitude = "" + (longitude - metersToLongitudeDegrees(nearestDist, latitude));
        String maxLongitude = "" + (longitude + metersToLongitudeDegrees(nearestDist, latitude));


        // Selects with strict comparisons on busStopColumns[3] and [4], latitude and longitude,
        // with no sort order. The box is square, so a stop in a corner can be up to about 1.41
        // times the radius away, e.g. 707 m for 500 m, and no later step drops it.
        Loader loader = new CursorLoader(getActivity(), BusStopUris.busStopsUri,
                BusStopsColumns.busStopColumns,
                BusStopsColumns.busStopColumns[3] + " > ? AND "
                        + BusStopsColumns.busStopColumns[3] + " < ? AND "
                        + BusStopsColumns.busStopColumns[4] + " > ? AND "
                        + BusStopsColumns.busStopColumns[4] + " < ?",
                new String[] {
                        minLatitude,
                        maxLatitude,
                        minLongitude,
                        maxLongitude
                }, null);

        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.map_fragment, container, false);

        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        loadingView = (ProgressBar) rootView.findViewById(R.id.loadingList);
        listView = (ListView) rootView.findViewById(R.id.list);
        mapView = (MapView) rootView.findViewById(R.id.map);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mapView.onCreate(savedInstanceState);

        TextView headerListView = (TextView) rootView.findViewById(R.id.header_list_view);

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Medium.ttf");

        headerListView.setTypeface(typeface);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.color_primary);

        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle("Paradas cercanas");

        com.google.android.gms.maps.MapsInitializer.initialize(getActivity());

        return rootView;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        mapView.onDestroy();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showNearbyStops(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        adapter.clearItems();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        locationClient.disconnect();

        // Forgetting the location makes a load that completes after pausing show
        // location_not_found instead of results for an old position.
        lastLocation = null;
    }


    @Override
    public void onRefresh() {

        // Reads the last known location again; when it is null nothing is restarted and the
        // refresh indicator is stopped.
        lastLocation = locationClient.getLastLocation();

        if(lastLocation != null) {

            Bundle args = new Bundle();

            args.putDouble("latitude", lastLocation.getLatitude());
            args.putDouble("longitude", lastLocation.getLongitude());

            getLoaderManager().restartLoader(0, args, this);
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        updateMap();

        // The location client is started only when Play services are usable; otherwise
        // checkPlayServices has already tried to show its error dialog.
        if(checkPlayServices()) {
            locationClient.connect();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        mapView.onSaveInstanceState(outState);
    }

    /**
     * Método para comprobar si los servicios de Google Play están disponibles en el dispositivo.
     * @return devuelve verdadero si los servicios de Google Play están disponibles.
     */
    private boolean checkPlayServices() {

        int resultCode = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

        boolean servicesAvailable = true;

        // Any code other than SUCCESS counts as unavailable; getErrorDialog is then asked for a
        // dialog for that code with request code 9000, and nothing is shown if it returns null.
        if (resultCode != com.google.android.gms.common.ConnectionResult.SUCCESS) {
            servicesAvailable = false;

            Dialog dialog = com.google.android.gms.common.GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), 9000);
            if (dialog != null) {
                // The dialog is wrapped in ErrorDialogFragment so it is shown through the fragment
                // manager under the tag "Location Updates".
                ErrorDialogFragment errorFragment = new ErrorDialogFragment();
                errorFragment.setDialog(dialog);
                errorFragment.show(getFragmentManager(), "Location Updates");
            }

        } else {
            Logger.log("Location Updates", "Google Play services is available.");

        }

        return servicesAvailable;
    }

    @Override
    public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
        return null;
    }

    /**
     * Maps each marker added in buildStopList to its NearbyStop; cleared on every load and
     * refilled from its rows.
     */
    Map markerStops;

    @Override
    public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {

        // The info window view is inflated once and reused, so its text views are overwritten for
        // each marker.
        if(infoWindow == null) {
            infoWindow = LayoutInflater.from(getActivity())
                    .inflate(R.layout.info_window_bus_stop, null);
        }

        TextView stopNumberTextView = (TextView) infoWindow.findViewById(R.id.infoWindowStopNumber);
        TextView stopNameTextView = (TextView) infoWindow.findViewById(R.id.infoWindowStopName);
        TextView linesTextView = (TextView) infoWindow.findViewById(R.id.infoWindowLines);

        // The marker must be one recorded in markerStops, because stop is used directly below.
        NearbyStop stop = (NearbyStop) markerStops.get(marker);

        stopNumberTextView.setText("" + stop.getNumber());
        stopNameTextView.setText(stop.getName());

        // Queries the lines for this stop on the calling thread and appends column 2 of each row,
        // separated by two spaces.
        Cursor cursor = getActivity().getContentResolver().query(LinesUri.busLinesForBusStopUri(stop.getNumber()),
                BusLineColumns.LINE_PROJECTION, null, null, null);

        StringBuilder builder = new StringBuilder();

        if(cursor.moveToFirst()) {
            do {
                builder.append(cursor.getString(2));
                builder.append("  ");
            }while (cursor.moveToNext());

            // Removes the trailing separator: rows "A" and "B" build "A  B  ", which is trimmed to
            // "A  B". With no rows the builder stays empty.
            if(builder.length() > 2) {
                builder.setLength(builder.length() - 2);
            }
        }
        cursor.close();

        linesTextView.setText(builder.toString());

        return infoWindow;
    }

    private View infoWindow;

    public void showNearbyStops(Loader loader, Cursor data) {

        // Distances and camera use lastLocation rather than the loader's arguments, so it must
        // still hold the location the query was built from.
        if(lastLocation != null) {
            List stops = buildStopList(data, lastLocation.getLatitude(),
                    lastLocation.getLongitude());

            adapter.setItems(stops);
            loadingView.setVisibility(View.GONE);

            // An empty result shows no_nearest_bus_stops and leaves the camera alone; otherwise an
            // update built from the user's position and zoom 17 is passed to map.moveCamera.
            if(adapter.getCount() == 0) {
                emptyView.setText(R.string.no_nearest_bus_stops);
                emptyView.setVisibility(View.VISIBLE);
            } else {

                com.google.android.gms.maps.CameraUpdate updates = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(
                        new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 17f);

                map.moveCamera(updates);
            }

        } else {
            // Without a location the list area shows location_not_found.
            loadingView.setVisibility(View.GONE);
            emptyView.setText(R.string.location_not_found);
            emptyView.setVisibility(View.VISIBLE);
        }

        // Stops the refresh spinner on every path.
        refreshLayout.setRefreshing(false);

    }

    private List buildStopList(Cursor stops, double currentLatitude, double currentLongitude) {

        List nearbyStops = new ArrayList();

        // Markers and their stops from an earlier load are dropped even when this one has no rows.
        map.clear();

        markerStops.clear();

        if (stops.moveToFirst()) {

            float[] results = new float[1];

            BitmapDescriptor markerIcon = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_map);

            do{

                // Column indices follow BusStopsColumns: 1 is the number, 2 the name, 3 latitude
                // and 4 longitude.
                double busStopLatitude = stops.getDouble(3);
                double busStopLongitude = stops.getDouble(4);
                String busStopName = stops.getString(2);
                int busStopNumber = stops.getInt(1);

                Location.distanceBetween(currentLatitude, currentLongitude,
                        busStopLatitude, busStopLongitude,
                        results);

                // distanceBetween writes meters into results[0]; the cast truncates, so 123.9 m
                // becomes 123.
                int dist = (int) results[0];

                NearbyStop stop = new NearbyStop(busStopName, busStopNumber, dist);
                nearbyStops.add(stop);


                com.google.android.gms.maps.model.Marker marker = map.addMarker(new MarkerOptions()
                        .position(new LatLng(busStopLatitude, busStopLongitude))
                        .icon(markerIcon));


                map.setOnInfoWindowClickListener(markerClickListener);
                // Keyed by the returned marker object so the lookups in getInfoContents and MarkerClickListener
                // can find the stop.
                markerStops.put(marker, stop);

            }while (stops.moveToNext());
        }

        return nearbyStops;
    }

    private com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener markerClickListener = new MarkerClickListener(this);

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

        // Uses the same request code 9000 as checkPlayServices; a SendIntentException is only
        // printed.
        if (connectionResult.hasResolution()) {

            try {
                connectionResult.startResolutionForResult(getActivity(), 9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(getActivity(), "Disculpe. El sistema de localizacion fallo. " +
                    "Codigo: " + connectionResult.getErrorCode(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDisconnected() {


    }

    @Override
    public void onConnected(Bundle connectionHint) {

        // Same steps as onRefresh, but with no location it also hides the spinner and shows
        // location_not_found.
        lastLocation = locationClient.getLastLocation();

        if(lastLocation != null) {

            Bundle args = new Bundle();

            args.putDouble("latitude", lastLocation.getLatitude());
            args.putDouble("longitude", lastLocation.getLongitude());

            getLoaderManager().restartLoader(0, args, this);
        } else {
            Logger.log(logTag, "No se encontro localizacion");

            loadingView.setVisibility(View.GONE);
            emptyView.setText(R.string.location_not_found);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void updateMap() {
        // The map is fetched lazily; if getMap returns null a toast is shown, and the next call,
        // for example from onResume, tries again.
        if (map == null) {

            map = mapView.getMap();

            if(map == null) {
                Toast.makeText(getActivity(), "Hay problemas para crear el mapa",
                        Toast.LENGTH_SHORT).show();
            }else {

                map.setMyLocationEnabled(true);
                map.setInfoWindowAdapter(this);
                map.getUiSettings().setMyLocationButtonEnabled(true);
                map.getUiSettings().setZoomControlsEnabled(false);
                map.getUiSettings().setCompassEnabled(false);

                // The first successful setup places the camera at a fixed position with zoom 14,
                // tilt 0 and bearing 0; the user's position is applied later by showNearbyStops.
                com.google.android.gms.maps.CameraUpdate updates = com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(
                        new CameraPosition(new LatLng(37.392012, -5.983897), 14.0f, 0.0f, 0.0f));

                map.moveCamera(updates);
            }
        } else {
            // Only later calls, such as the one from onResume after onActivityCreated, pass the
            // preferred map type from PreferenceUtils to map.setMapType; the first setup does not.
            map.setMapType(PreferenceUtils.getMapType(getActivity()));
        }
    }
}
