package com.alnoria.android.bussevilla.ui.activities;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alnoria.android.bussevilla.loaders.VehicleLoader;
import com.alnoria.android.bussevilla.model.VehiclePosition;

import java.util.List;

/**
 * Loads the vehicles of one bus line and mirrors them as markers on the map.
 */
class MarkerLoaderCallbacks implements LoaderManager.LoaderCallbacks {

	final MapRoutesActivity activity;

	MarkerLoaderCallbacks(MapRoutesActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * markers and vehicles stay index-aligned: the vehicle at position i owns the marker at
	 * position i.
	 */
	public void loadMarkers(Loader loader, List data) {
		// Old markers are removed from the map and from the list back to front, so remove(i) never
		// shifts an index still to be visited.
		int i;
		// Borrar los marcadores anteriores, si existiesen
		for (i = activity.markers.size() - 1; i >= 0; i--) {
			activity.markers.get(i).remove();
			activity.markers.remove(i);
		}
		activity.vehicles.clear();
		// A null result leaves the map with no vehicle markers.
		if (data != null) {
			for (i = 0; i < data.size(); i++) {

				VehiclePosition vehicle = (VehiclePosition) data.get(i);
				activity.vehicles.add(vehicle);
				// The anchor (0.5, 0.5) centers the icon on the vehicle coordinates.
				MarkerOptions markerOpt = new MarkerOptions()
						.icon(activity.busIcon)
						.position(
								new LatLng(vehicle.getLatitude(), vehicle
												.getLongitude())).anchor(0.5f, 0.5f);
				activity.markers.add(activity.map.addMarker(markerOpt));
			}
		}
	}
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// Extraer el parametro para seleccionar los vehiculos que pertenezcan a la línea.
		String busLineNumber = args.getString("com.alnoria.tus.fragments.BusStopsFragment.buslinenumber");
    	// args must not be null and should carry the line number under this key.
    	return new VehicleLoader(activity,busLineNumber);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		loadMarkers(loader, (List)data);
	}



	/**
	 * Clears markers and vehicles so nothing from the loader's old data remains.
	 */
	@Override
	public void onLoaderReset(Loader loader) {
		int i;
		// Borrar los marcadores anteriores, si existiesen
		for (i = activity.markers.size() - 1; i >= 0; i--) {
			activity.markers.get(i).remove();
			activity.markers.remove(i);
		}
		activity.vehicles.clear();
	}

}
