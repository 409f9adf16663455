/*
 * Opens BusLinesEstimatedTimeActivity for a tapped nearby stop, passing the stop's number and name
 * as extras.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alnoria.android.bussevilla.model.NearbyStop;
import com.alnoria.android.bussevilla.ui.activities.BusLinesEstimatedTimeActivity;

class NearestStopClickListener implements AdapterView.OnItemClickListener {

    final NearestBusStopsFragment fragment;

    NearestStopClickListener(NearestBusStopsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        Intent intent = new Intent(fragment.getActivity(), BusLinesEstimatedTimeActivity.class);

        // The adapter item is a NearbyStop built in buildStopList; the number goes under the same
        // BusStop key that LinesFragment reads from its activity's intent.
        NearbyStop stop = (NearbyStop) parent.getItemAtPosition(position);

        intent.putExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop", stop.getNumber());
        intent.putExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStopName", stop.getName());

        fragment.startActivity(intent);

    }
}
