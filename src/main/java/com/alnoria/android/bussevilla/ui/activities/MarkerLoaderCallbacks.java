package com.alnoria.android.bussevilla.ui.activities;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alnoria.android.bussevilla.model.BusStop2;
import com.alnoria.android.bussevilla.loaders.BusStopLoader;

import java.util.List;

/**
 * Loads the stops of one bus line and mirrors them as markers on the map.
 */
class MarkerLoaderCallbacks implements LoaderManager.LoaderCallbacks {

	final MapRoutesActivity activity;

	MarkerLoaderCallbacks(MapRoutesActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * markers and busStops stay index-aligned: the stop at position i owns the marker at position
	 * i.
	 */
	public void loadMarkers(Loader loader, List data) {
		// Old markers are removed from the map and from the list back to front, so remove(i) never
		// shifts an index still to be visited.
		int i;
		// Borrar los marcadores anteriores, si existiesen
		for (i = activity.markers.size() - 1; i >= 0; i--) {
			((Marker) activity.markers.get(i)).remove();
			activity.markers.remove(i);
		}
		activity.busStops.clear();
		// A null result leaves the map with no stop markers.
		if (data != null) {
			for (i = 0; i < data.size(); i++) {

				BusStop2 busStop = (BusStop2) data.get(i);
				activity.busStops.add(busStop);
				// The anchor (0.5, 0.5) centers the icon on the stop coordinates.
				MarkerOptions markerOpt = new MarkerOptions()
						.icon(activity.busIcon)
						.position(
								new LatLng(busStop.getLatitude(), busStop
												.getLongitude())).anchor(0.5f, 0.5f);
				activity.markers.add(activity.map.addMarker(markerOpt));
			}
		}
	}
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// Extraer el parametro para seleccionar las paradas que pertenezcan a la línea.
		String busLineNumber = args.getString("com.alnoria.tus.fragments.BusStopsFragment.buslinenumber");
    	// args must not be null and should carry the line number under this key.
    	return new BusStopLoader(activity,busLineNumber);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		loadMarkers(loader, (List)data);
	}



	/**
	 * Clears markers and stops so nothing from the loader's old data remains.
	 */
	@Override
	public void onLoaderReset(Loader loader) {
		int i;
		// Borrar los marcadores anteriores, si existiesen
		for (i = activity.markers.size() - 1; i >= 0; i--) {
			((Marker) activity.markers.get(i)).remove();
			activity.markers.remove(i);
		}
		activity.busStops.clear();
	}

}
