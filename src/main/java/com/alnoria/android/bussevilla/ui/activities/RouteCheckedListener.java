/*
 * Shows or hides one route layer's polyline and markers on the map when its checkbox changes. The
 * adapter sets the position again each time a recycled row is bound.
 */
package com.alnoria.android.bussevilla.ui.activities;

import android.widget.CompoundButton;

import com.alnoria.android.bussevilla.map.layers.BusStopLayer;

// listener for checked state.
class RouteCheckedListener implements
		CompoundButton.OnCheckedChangeListener {
	private int position;
	final RouteAdapter adapter;

	public RouteCheckedListener(RouteAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		BusStopLayer layer = (BusStopLayer) adapter.routes.get(position);
		// Acts only when the checkbox and the layer disagree, so the same state arriving twice
		// does not add or remove the polyline and markers a second time.
		if(layer.isVisible() && !isChecked) {
			layer.removePolyline();
			layer.removeMarkers();
			layer.setVisible(false);
		}
		else if(!layer.isVisible() && isChecked) {
			layer.addPolyline(adapter.activity.map);
			layer.addMarkers(adapter.activity.map);
			layer.setVisible(true);
		}
	}

}
