/*
 * Given a marker, looks its stop up in the fragment's markerStops and opens
 * BusLinesEstimatedTimeActivity with the same number and name extras as NearestStopClickListener.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

import android.content.Intent;

import com.alnoria.android.bussevilla.model.NearbyStop;
import com.alnoria.android.bussevilla.ui.activities.BusLinesEstimatedTimeActivity;

class MarkerClickListener implements com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener {

    final NearestBusStopsFragment fragment;

    MarkerClickListener(NearestBusStopsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {

        NearbyStop stop = (NearbyStop) fragment.markerStops.get(marker);

        // Markers without an entry in markerStops are ignored, so nothing is started for them.
        if(stop != null) {

            Intent intent = new Intent(fragment.getActivity(), BusLinesEstimatedTimeActivity.class);

            intent.putExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop", stop.getNumber());
            intent.putExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStopName", stop.getName());

            fragment.startActivity(intent);
        }
    }
}
