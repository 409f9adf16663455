/*
 * Builds one BusStopLayer for each route that serves a given stop; each layer holds that route's
 * bus stops with a favorite flag and a color. loadRoutes runs on a worker thread and queries in
 * order: first the routes through the stop, then the favorite stops, then the stops of each route
 * in turn. deliverRoutes keeps the newest list in routes and clears the list it replaces. onReset
 * clears and drops the held list so that the next start reloads. No content observer is registered
 * here, so database changes alone do not start a reload.
 */
package com.alnoria.android.bussevilla.loaders;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.alnoria.android.bussevilla.R;
import com.alnoria.android.bussevilla.database.BusStopContract;
import com.alnoria.android.bussevilla.database.RouteStopUris;
import com.alnoria.android.bussevilla.database.RouteUris;
import com.alnoria.android.bussevilla.map.layers.BusStopLayer;
import com.alnoria.android.bussevilla.model.BusStop;
import com.alnoria.android.bussevilla.ui.activities.BusStopProjection;
import com.alnoria.android.bussevilla.ui.busscreens.BusStopColumns2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RouteListLoader extends AsyncTaskLoader<List<BusStopLayer>> {

	/**
	 * List last handed to the client. deliverRoutes and onReset clear it in place, so a client
	 * that keeps the same reference sees it emptied.
	 */
	List<BusStopLayer> routes;
	
	/**
	 * Bus stop whose routes are listed; it is fixed for the loader's lifetime.
	 */
	private int stopId;

	public RouteListLoader(Context context, int stopId) {
		super(context);
		this.stopId = stopId;
	}
	
	/**
	 * Runs on the worker thread and returns layers in the order the route query yields them. A
	 * route whose stop query comes back empty yields no layer.
	 */
	public List<BusStopLayer> loadRoutes() {
        List<BusStopLayer> mItems = new ArrayList<BusStopLayer>();
		
        String[] routeProjection = { "_id", "route_id", "route_name" };

        Cursor cursor_route = getContext().getContentResolver().query(
        		RouteUris.routeUri(stopId),
            routeProjection,
            null, null, null);

        // get route ids based on bus stop id
        int[] ids = new int[cursor_route.getCount()];
        // ids and names are parallel arrays sized by the row count, so index i of each always
        // refers to the same route row. Per routeProjection, column 1 is route_id and column 2 is
        // route_name.
        String[] names = new String[cursor_route.getCount()];
        int idx = 0;
        if(cursor_route.moveToFirst()) {
        	do{
        		ids[idx] = cursor_route.getInt(1);
        		names[idx] = cursor_route.getString(2);
        		idx++;
        	} while(cursor_route.moveToNext());
        }
        cursor_route.close();

		Cursor cursor_2 = getContext().getContentResolver().query(
				BusStopContract.favoriteBusStopsUri,
                BusStopColumns2.PROJECTION,
                null,
                null,
                "favorite_bus_stop ASC");

        // ids of the favourite bus stops
        Set<Integer> idSet = new HashSet();
        // Column 1 of each favorite row is collected as a stop id. The set gives constant-time
        // lookups when each route's stops are flagged below, and duplicate ids collapse.
        if(cursor_2.moveToFirst()) {
        	do{
        		idSet.add(cursor_2.getInt(1));
        	} while(cursor_2.moveToNext());
        }
        cursor_2.close();
        
    	int[] colorArray = getContext().getResources().getIntArray(R.array.route_colors);
    	List<Integer> colorList = new ArrayList<Integer>();
    	
    	for(int color : colorArray)
    	{
    		colorList.add(color);
    	}
    	// Because of the shuffle, each load gives routes their colors in a random order, so the
    	// same route can get a different color on the next load.
    	Collections.shuffle(colorList);
    	
        // Example: a stop served by two routes that both have stops yields two layers. The first
        // takes colorList element 0 and the second takes the next one, because each layer removes
        // the color it uses.
        for (int i=0; i<ids.length; ++i) {
            int route_id = ids[i];
            Cursor cursor_3 = getContext().getContentResolver().query(
            		RouteStopUris.routeWithBusStopUri(route_id),
                    BusStopProjection.projection,
                    null, null, "routes_with_bus_stops._id ASC");
            
            // get bus stops' data from db
	        if(cursor_3.moveToFirst()) {
	        	List<BusStop> busStops = new ArrayList<BusStop>();
	        	do{
		       	int id = cursor_3.getInt(1);
		        String number = cursor_3.getString(2);
		        double latitude = cursor_3.getDouble(3);
		        double longitude = cursor_3.getDouble(4);
		        
		        // A stop is flagged favorite only when its id, read from column 1 of this row, is
		        // in the favorites set built above.
		        boolean favorite = idSet.contains(id);
		        
		        busStops.add(new BusStop(id, number, latitude, longitude, favorite));
	        	} while(cursor_3.moveToNext());
		        // The layer is built only after at least one stop was read, so a route without
		        // stops consumes no color.
		        BusStopLayer bsl = new BusStopLayer(names[i], busStops, colorList.remove(0), getContext());
		        mItems.add(bsl);
	        }
	        cursor_3.close();
        }

        return mItems;
	}
	
	/**
	 * Runs on the UI thread. A result that arrives after reset is cleared and dropped. Otherwise
	 * the old list is cleared only when it is a different object, so re-delivering the held list
	 * from onStartLoading leaves it intact.
	 */
	public void deliverRoutes(List<BusStopLayer> data)
    {
        if ( isReset() )
        {
            // The loader has been reset; ignore the result and invalidate the data.
            data.clear();
            return;
        }

        // Hold a reference to the old data so it doesn't get garbage collected.
        // We must protect it until the new data has been delivered.
        List<BusStopLayer> oldData = routes;

        routes = data;

        if (isStarted())
        {
            // If the Loader is in a started state, deliver the results to the
            // client. The superclass method does this for us.
            super.deliverResult(data);
        }

        // Invalidate the old data as we don't need it any more.
        if ( oldData != null && oldData != data )
        {
            clearRoutes(oldData);
        }
    }
	
	public void clearRoutes(List<BusStopLayer> data)
    {
		if (data != null)
	    {
	        data.clear();
	    }
    }
	
	/* Runs on the UI thread */
	@Override public void deliverResult(List<BusStopLayer> data) {
	    deliverRoutes(data);
	}

	@Override 
	public List<BusStopLayer> loadInBackground() {
	    return loadRoutes();
	}

	/**
	 * Handles a request to cancel a load.
	 */
	@Override 
	public void onCanceled(List<BusStopLayer> data) {
	    // A cancelled load's list never reaches the client, so it is emptied here.
	    clearRoutes(data);
	}

	/**
	 * Handles a request to completely reset the Loader.
	 */
	@Override protected void onReset() {
	    super.onReset();
	
		// Ensure the loader is stopped
		onStopLoading();
		
		// At this point we can release the loaded routes.
		if ( routes != null )
		{
		    routes.clear();
		}
		// Dropping the reference makes the next onStartLoading force a fresh load.
		if ( routes != null )
		{
		    routes = null;
		}
	}

	/**
	 * Handles a request to start the Loader.
	 */
	@Override protected void onStartLoading() {
	    if (routes != null) {
	        // Deliver any previously loaded data immediately.
	        deliverRoutes(routes);
	    }
	
	    if (takeContentChanged() || routes == null) {
	        // When the observer detects a change, it should call onContentChanged()
	        // on the Loader, which will cause the next call to takeContentChanged()
	        // to return true. If this is ever the case (or if the current data is
	        // null), we force a new load.
	        forceLoad();
	    }
	}

	/**
	 * Handles a request to stop the Loader.
	 */
	@Override protected void onStopLoading() {
	    // Attempt to cancel the current load task if possible.
	    cancelLoad();
	}
}
