/*
 * When clicked, moves the map camera to the user's current location while keeping the current
 * zoom.
 */
package com.alnoria.android.bussevilla.ui.activities;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

class LocateClickListener implements View.OnClickListener {

	final MapRoutesActivity activity;

	LocateClickListener(MapRoutesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Localizar posición del usuario y establecer la cámara en ella manteniendo el nivel de zoom actual.
		Location currentPosition = activity.map.getMyLocation();
		// With no known location, getMyLocation returns null and the click does nothing.
		if (null != currentPosition) {
			// Tilt and bearing are passed as 0, so besides moving, the camera is turned back to
			// flat and north-up.
			activity.map.moveCamera(CameraUpdateFactory.newCameraPosition(
					new CameraPosition(
							new LatLng(currentPosition.getLatitude(),
									currentPosition.getLongitude()),
									activity.map.getCameraPosition().zoom, 0, 0)));
		}
	}

}
