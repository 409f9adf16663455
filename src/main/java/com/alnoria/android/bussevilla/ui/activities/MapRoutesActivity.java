/*
 * Shows the routes of one bus line on a map, with a side drawer that lists them. onCreate sets up
 * the toolbar, routeLayers, the map view and the drawer, then starts two loaders. Loader 0 uses
 * this activity and RouteListLoader with the line id from the intent. Loader 1 uses
 * MarkerLoaderCallbacks with the line number. When routes arrive, showRoutes replaces the layers
 * in routeLayers, feeds the drawer adapter and hides the progress indicators. initMap hands the
 * map to routeLayers, so it must run after routeLayers exists; it runs again on every resume.
 * The intent extras must carry the line number, name and id.
 */
package com.alnoria.android.bussevilla.ui.activities;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melnykov.fab.FloatingActionButton;
import com.alnoria.android.bussevilla.R;
import com.alnoria.android.bussevilla.loaders.RouteListLoader;
import com.alnoria.android.bussevilla.map.layers.BusStopLayer;
import com.alnoria.android.bussevilla.map.layers.MapLayerManager;
import com.alnoria.android.bussevilla.model.VehiclePosition;
import com.alnoria.android.bussevilla.settings.PreferenceUtils;
import com.alnoria.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity's own LoaderCallbacks serve only the route loader (id 0); the vehicle loader (id
 * 1) reports to vehiclesLoaderCallbacks.
 */
public class MapRoutesActivity extends ActionBarActivity implements LoaderManager.LoaderCallbacks {

    static final String logTag = MapRoutesActivity.class.getSimpleName();
    DrawerLayout drawerLayout;
    /**
     * Receives one marker per vehicles entry in showRoutes; both lists start empty in onCreate.
     */
    List<Marker> markers;
    List<VehiclePosition> vehicles;
    private TextView lineTextView;
    private Toolbar toolbar;
    private ActionBarDrawerToggle drawerToggle;
    private RouteAdapter drawerAdapter;
    private FloatingActionButton floatingActionButton;
    private ProgressBar progressBar;
    private MapView mapView;
    /**
     * Owns the route layers: it gets the map in initMap, its layers are swapped in showRoutes and
     * it is released in onDestroy.
     */
    private MapLayerManager routeLayers;
    GoogleMap map;
    /**
     * Built once in onCreate from createBusIcon and shared by every stop marker.
     */
    BitmapDescriptor busIcon;
    private LoaderManager.LoaderCallbacks vehiclesLoaderCallbacks;
    View leftContainer;
    ListView drawerList;

    public MapRoutesActivity() {
        super();
        // Created in the constructor so it exists before onCreate starts loader 1; it keeps a
        // reference to this activity.
        vehiclesLoaderCallbacks = new MarkerLoaderCallbacks(this);
    }

    /**
     * Decodes the marker drawable and crops one pixel off the right and bottom edges, so a 48x48
     * source gives 47x47. It draws that bitmap through the tinting paint, then draws the bus glyph
     * at the top-left corner with bitmap filtering on. The cropped bitmap is returned.
     */
    private Bitmap createBusIcon() {
        Paint paint = new Paint();

        int blue = getResources().getColor(R.color.color_primary);
        // LightingColorFilter multiplies each RGB channel by the matching channel of color_primary
        // (as a fraction of 255) and adds 1, so a white pixel ends up at about the primary colour.
        paint.setColorFilter(new LightingColorFilter(blue, 1));

        Bitmap mutableBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_marker_bus);
        mutableBitmap = Bitmap.createBitmap(mutableBitmap, 0, 0, mutableBitmap.getWidth() - 1, mutableBitmap.getHeight() - 1);
        Canvas canvas = new Canvas(mutableBitmap);
        canvas.drawBitmap(mutableBitmap, 0, 0, paint);
        Paint busPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Bitmap smallBus = BitmapFactory.decodeResource(getResources(), R.drawable.ic_directions_bus_white_24dp);
        canvas.drawBitmap(smallBus, 0, 0, busPaint);
        return mutableBitmap;
    }

    /**
     * Fetches the map lazily. The first successful fetch also configures it and applies the map
     * type from preferences; later calls only reapply the map type, so a changed preference shows
     * after a resume.
     */
    private void initMap() {
        Logger.log(logTag, "initilizeMap: " + map);
        if (map == null) {
            // Obtain the map from the MapView.
            map = mapView.getMap();
            // With no map, a toast is shown and map stays null, so the next call (for example from
            // onResume) tries again.
            if (map == null) {
                Toast.makeText(this, "Hay problemas para crear el mapa", Toast.LENGTH_SHORT).show();
            } else {
                map.setMyLocationEnabled(true);
                map.getUiSettings().setMyLocationButtonEnabled(true);
                map.getUiSettings().setZoomControlsEnabled(false);
                map.getUiSettings().setCompassEnabled(false);

                map.setMapType(PreferenceUtils.getMapType(this));
            }
        } else {
            map.setMapType(PreferenceUtils.getMapType(this));
        }
        // Runs even when map is still null, so routeLayers always gets the current value.
        routeLayers.setMap(map);

    }

    /**
     * Looks up the toolbar once and caches it; setSupportActionBar runs only the first time it is
     * found. The getSupportActionBar calls in onCreate rely on this.
     */
    protected Toolbar getToolbar() {

        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }

        return toolbar;
    }

    /**
     * Drawer width is the shorter screen side minus the action bar height. Using the minimum keeps
     * the width the same in both orientations. Example: a 1080x1920 screen at density 3 with a
     * 56dp bar gives 1080 - 168 = 912 px.
     */
    private int calculateDrawerWidth() {
        int screenW, screenH;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenW = metrics.widthPixels;
        screenH = metrics.heightPixels;

        // Retrieve the width by using the minimum of these two values
        int screenWidth = Math.min(screenW, screenH);

        // Get the actionBarHeight
        TypedValue typedValue = new TypedValue();
        // -1 marks that the theme did not resolve actionBarSize.
        int actionBarHeight = -1;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(
                    typedValue.data, getResources().getDisplayMetrics());

        // -1 is an invalid action bar height
        if(actionBarHeight == -1){
            // Falls back to 56dp converted to pixels with the current display metrics.
            actionBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, metrics);
        }

        return screenWidth - actionBarHeight;
    }

    /**
     * Needs drawerLayout to be assigned first, because both the toggle and the drawer listener use
     * it; onCreate assigns it before calling this.
     */
    private void setupDrawer() {
        leftContainer = findViewById(R.id.container_left);
        ViewGroup.LayoutParams params = leftContainer.getLayoutParams();
        params.width = calculateDrawerWidth();
            leftContainer.setLayoutParams(params);

        progressBar = (ProgressBar) this.findViewById(R.id.loadinRoutes);

        drawerList = (ListView) findViewById(R.id.left_drawer);

        drawerToggle = new MapDrawerToggle(this, this,
                drawerLayout, R.string.drawer_open, R.string.drawer_close);
        // Starts with no routes; showRoutes supplies them through setRoutes.
        drawerAdapter = new RouteAdapter(this, this, null);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new RouteItemClickListener(this));

        drawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the drawer toggle's indicator in step with the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(logTag, "onCreate");

        // Window features must be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.map_routes_activity);

        getToolbar();

        // Works only if getToolbar found the toolbar and installed it as the support action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setElevation(0);

        routeLayers = new MapLayerManager();

        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);

        markers = new ArrayList<Marker>();
        vehicles = new ArrayList<VehiclePosition>();

        // Maps initialisation comes before initMap and before BitmapDescriptorFactory is used
        // below.
        MapsInitializer.initialize(this);
        initMap();
        //DrawerLayout setup

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        lineTextView = (TextView) findViewById(R.id.line);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);
        floatingActionButton.setOnClickListener(new LocateClickListener(this));

        // getExtras() must not be null; the line number and name are only used for the header
        // text.
        String busLineNumber = getIntent().getExtras().
                getString("com.alnoria.tus.fragments.BusStopsFragment.buslinenumber");

        String busLineName = getIntent().getExtras().
                getString("com.alnoria.tus.fragments.BusStopsFragment.buslinename");

        lineTextView.setText(getString(R.string.line).toUpperCase() + " " +
                busLineNumber + ": " + busLineName);

        setupDrawer();
        // The icon is ready before the loaders start, so showRoutes can always use it.
        busIcon = BitmapDescriptorFactory.fromBitmap(createBusIcon());

        int busLineId = getIntent().getExtras().
                getInt("com.alnoria.tus.fragments.BusStopsFragment.BusLineId");

        Bundle args = new Bundle();
        args.putInt("com.alnoria.tus.fragments.BusStopsFragment.BusLineId", busLineId);
        // Two indicators are shown, the title-bar spinner and progressBar; showRoutes hides both.
        setProgressBarIndeterminateVisibility(true);

        getSupportActionBar().setTitle("Rutas");
        progressBar.setVisibility(View.VISIBLE);

        // initLoader reuses an existing loader 0 after a configuration change and delivers its
        // data again, without reloading.
        getSupportLoaderManager().initLoader(0, args, this);

        // Load the vehicles of the line
        Bundle vehiclesArgs = new Bundle();
        vehiclesArgs.putString("com.alnoria.tus.fragments.BusStopsFragment.buslinenumber", busLineNumber);
        // The vehicle loader is keyed only by line number; the refresh menu item restarts it with
        // the same key.
        getSupportLoaderManager().initLoader(1, vehiclesArgs, vehiclesLoaderCallbacks);
        Logger.log(logTag, "onCreate");

        // The runnable receives this activity and runs on a new background thread.
        Thread thread = new Thread(new FirstRunDrawerRunnable(this));
        thread.start();

    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Logger.log(logTag, "onCreateLoader");
        // Only loader 0 comes here, so args always carry the line id put there in onCreate.
        int lineId = args.getInt("com.alnoria.tus.fragments.BusStopsFragment.BusLineId");
        Loader loader = new RouteListLoader(this, lineId);

        return loader;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_routes, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Route layers are released once the activity is destroyed.
        routeLayers.release();
        Logger.log(logTag, "onDestroy");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The unchecked cast relies on RouteListLoader delivering a list of BusStopLayer.
        showRoutes(loader, (List<BusStopLayer>) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button first. Otherwise the refresh item restarts loader 1,
        // dropping its old results, and every item still goes on to super.
        if (!drawerToggle.onOptionsItemSelected(item)) {
            if (item.getItemId() == R.id.refresh_vehicles) {
                Bundle vehiclesArgs = new Bundle();
                String busLineNumber = getIntent().getExtras().
                        getString("com.alnoria.tus.fragments.BusStopsFragment.buslinenumber");
                vehiclesArgs.putString("com.alnoria.tus.fragments.BusStopsFragment.buslinenumber", busLineNumber);
                getSupportLoaderManager().restartLoader(1, vehiclesArgs, vehiclesLoaderCallbacks);
            }
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();

        Logger.log(logTag, "onPause");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        Logger.log(logTag, "onResume");

        // Called on every resume to reapply the map type and to retry if the map is still null.
        initMap();
    }

    /**
     * Clears all layers before adding the loaded ones, so a reload replaces the routes instead of
     * adding to them. A null list would throw here.
     */
    public void showRoutes(Loader loader, List<BusStopLayer> busStopLayers) {

        Logger.log(logTag, "onLoadFinished");

        routeLayers.clearLayers();

        for (BusStopLayer busStopLayer : busStopLayers) {
            routeLayers.addLayer(busStopLayer);
        }

        // Adds one busIcon marker per vehicles entry at its latitude and longitude; this method
        // only appends to markers and never clears it.
        for (int i = 0; i < vehicles.size(); i++) {
            MarkerOptions options = new MarkerOptions().icon(busIcon)
                    .position(new LatLng(vehicles.get(i).getLatitude(),
                            vehicles.get(i).getLongitude()))
                    .anchor(0.5f, 0.5f);

            markers.add(map.addMarker(options));
        }

        // The drawer receives the same list that now backs the map layers.
        drawerAdapter.setRoutes(busStopLayers);


        // Hides both indicators that onCreate showed.
        progressBar.setVisibility(View.GONE);
        setProgressBarIndeterminateVisibility(false);

    }
}
