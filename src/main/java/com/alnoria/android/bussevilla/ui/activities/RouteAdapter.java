package com.alnoria.android.bussevilla.ui.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.alnoria.util.Logger;
import com.alnoria.android.bussevilla.R;
import com.alnoria.android.bussevilla.map.layers.BusStopLayer;

import java.util.List;

/**
 * Lists route layers as checkboxes that show or hide each route on the map.
 */
class RouteAdapter extends BaseAdapter {

	final MapRoutesActivity activity;
	private Context context;
	List routes;

	public RouteAdapter(MapRoutesActivity activity, Context context, List routes) { // constructor
		super();
		this.activity = activity;
		this.context = context;
		this.routes = routes;
	}

	public void setRoutes(List routes) {
		this.routes = routes;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reads as empty rather than throwing.
		return (routes != null) ? routes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (routes != null) ? routes.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RouteViewHolder holder;
    // Logged on every bind, so it runs once per row scroll.
    Logger.debug(MapRoutesActivity.logTag,"Posicion: " + position);
		if (convertView == null) {

			//We must create a View:
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_routes, parent, false);

			// Here we build the RouteViewHolder with
			// the links to the widgets that
			// will show the information in each row.
			holder = new RouteViewHolder(this);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.check);
			// The listener is created once per inflated row and retargeted on reuse, not rebuilt.
			holder.listener = new RouteCheckedListener(this,position);

			// Finally we put the RouteViewHolder into the tag, so we don't have
			// to do a findViewById each time.
			convertView.setTag(holder);

		} else { // this is an old view that can be reused, we just update the
					// contents.
			holder = (RouteViewHolder) convertView.getTag();
		}
		// here we update the content.
		holder.checkBox.setText(((BusStopLayer) routes.get(position)).getName());
		// The text color is taken from the layer's own color so each row matches its route line.
		holder.checkBox.setTextColor(((BusStopLayer) routes.get(position)).getColor());
		// store the route position in the listener.
		holder.listener.setPosition(position);
		// for show right checked states.
		holder.checkBox.setOnCheckedChangeListener(null);
		// Detaching the listener first keeps setChecked from acting like a user toggle on the
		// reused row's old position.
		holder.checkBox.setChecked(((BusStopLayer) routes.get(position)).isVisible());
		holder.checkBox.setOnCheckedChangeListener(holder.listener);
		// Recycled rows rely on the tag set at inflation; any other convertView would break the
		// cast.
		return convertView;

	}
}
