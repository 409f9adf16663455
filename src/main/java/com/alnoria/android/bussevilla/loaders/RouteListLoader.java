/*
 * Builds one BusStopLayer for each route of a given bus line; each layer holds that route's bus
 * stops with a favorite flag and a color. loadRoutes runs on a worker thread and queries in order:
 * first the routes of the line, then the favorite stops, then the stops of each route in turn.
 * deliverRoutes keeps the newest list in routes and clears the list it replaces. onReset clears
 * and drops the held list so that the next start reloads. No content observer is registered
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
import com.alnoria.android.bussevilla.ui.busscreens.FavoriteBusStopColumns;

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
	 * Bus line whose routes are listed; it is fixed for the loader's lifetime.
	 */
	private int lineId;

	public RouteListLoader(Context context, int lineId) {
		super(context);
		this.lineId = lineId;
	}
	
	/**
	 * Runs on the worker thread and returns layers in the order the route query yields them. A
	 * route whose stop query comes back empty yields no layer.
	 */
	public List<BusStopLayer> loadRoutes() {
        List<BusStopLayer> layers = new ArrayList<BusStopLayer>();
		
        String[] routeProjection = { "_id", "route_id", "route_name" };

        Cursor routeCursor = getContext().getContentResolver().query(
        		RouteUris.lineRoutesUri(lineId),
            routeProjection,
            null, null, null);

        // get route ids based on bus line id
        int[] ids = new int[routeCursor.getCount()];
        // ids and names are parallel arrays sized by the row count, so index i of each always
        // refers to the same route row. Per routeProjection, column 1 is route_id and column 2 is
        // route_name.
        String[] names = new String[routeCursor.getCount()];
        int idx = 0;
        if(routeCursor.moveToFirst()) {
        	do{
        		ids[idx] = routeCursor.getInt(1);
        		names[idx] = routeCursor.getString(2);
        		idx++;
        	} while(routeCursor.moveToNext());
        }
        routeCursor.close();

		Cursor favoritesCursor = getContext().getContentResolver().query(
				BusStopContract.favoriteBusStopsUri,
                FavoriteBusStopColumns.PROJECTION,
                null,
                null,
                "favorite_bus_stop ASC");

        // numbers of the favourite bus stops
        Set<Integer> favoriteNumbers = new HashSet<Integer>();
        // Column 1 of each favorite row is collected as a stop number. The set gives constant-time
        // lookups when each route's stops are flagged below, and duplicate numbers collapse.
        if(favoritesCursor.moveToFirst()) {
        	do{
        		favoriteNumbers.add(favoritesCursor.getInt(1));
        	} while(favoritesCursor.moveToNext());
        }
        favoritesCursor.close();
        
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
            int routeId = ids[i];
            Cursor stopsCursor = getContext().getContentResolver().query(
            		RouteStopUris.routeWithBusStopUri(routeId),
                    BusStopProjection.projection,
                    null, null, "routes_with_bus_stops._id ASC");
            
            // get bus stops' data from db
	        if(stopsCursor.moveToFirst()) {
	        	List<BusStop> busStops = new ArrayList<BusStop>();
	        	do{
		       	int number = stopsCursor.getInt(1);
		        String name = stopsCursor.getString(2);
		        double latitude = stopsCursor.getDouble(3);
		        double longitude = stopsCursor.getDouble(4);
		        
		        // A stop is flagged favorite only when its number, read from column 1 of this row,
		        // is in the favorites set built above.
		        boolean favorite = favoriteNumbers.contains(number);
		        
		        busStops.add(new BusStop(number, name, latitude, longitude, favorite));
	        	} while(stopsCursor.moveToNext());
		        // The layer is built only after at least one stop was read, so a route without
		        // stops consumes no color.
		        BusStopLayer layer = new BusStopLayer(names[i], busStops, colorList.remove(0), getContext());
		        layers.add(layer);
	        }
	        stopsCursor.close();
        }

        return layers;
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
