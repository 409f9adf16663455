package com.alnoria.android.bussevilla.ui.busscreens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnoria.android.bussevilla.R;
import com.alnoria.android.bussevilla.model.NearbyStop;

import java.util.Collections;
import java.util.List;

/**
 * Adapter to store nearest bus stop numbers
 * 
 */
class NearestBusStopAdapter extends BaseAdapter {
	final NearestBusStopsFragment fragment;
	private Context context;
	private List items;
	
	/**
	 * Sorts the caller's list in place, so the elements must be mutually Comparable; a null list
	 * is kept and shows as empty.
	 */
	public NearestBusStopAdapter(NearestBusStopsFragment fragment, Context context, int resource, List items) {
        this.fragment = fragment;
        this.context = context;
        this.items = items;
        if (this.items != null) {
			Collections.sort(this.items);
		}
    }

	/**
	 * Clears the items and releases the list
	 */
	public void clearItems() {
		// Clearing empties the caller's list as well, since the adapter holds that same list;
		// calling this twice throws, as items is null afterwards.
		items.clear();
		items = null;
	}
	
	/**
	 * Sets items to adapter
	 * @param items List of nearest bus stops
	 * @return void
	 */
	public void setItems(List items) {
		// A null list is ignored, so the previous items stay on screen.
		if (items != null) {
			// Sorts in place before the swap, so the list view never sees unsorted data.
			Collections.sort(items);
			this.items = items;
			notifyDataSetChanged();
		}
	}
	
	@Override
	/**
	 * Returns size of items
	 * @return int
	 */
	public int getCount() {
        return items != null ? items.size() : 0;
    }

	@Override
	/**
	 * Returns interface item from items
	 * @param position position of an item from list
	 * @return Object
	 */
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}
	
	@Override
	/**
	 * Returns id of nearest bus stop
	 * @param position position of bus stop
	 */
	public long getItemId(int position) {
		// The stop number doubles as the row id, so two rows with the same number share an id.
		return items != null ? ((NearbyStop) items.get(position)).getNumber() : -1;
	}

	@Override
	/**
	 * Inflates item list and returns it
	 * @param position position of an item from list
	 * @param convertView View to recycling
	 * @param parent ViewGroup that will contain the item
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
        View layout;
        if (convertView == null) {
        	LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.item_list_bus_stop_nearest, parent,
					false);
		} else {
			layout = convertView;
		}
		TextView number = (TextView) layout
				.findViewById(R.id.bus_stop_nearest_number);
		TextView name = (TextView) layout
				.findViewById(R.id.bus_stop_nearest_name);
		TextView meters = (TextView) layout
				.findViewById(R.id.bus_stop_nearest_meters);
		// Unlike getItem, this reads items directly and throws if clearItems ran while the list
		// was still drawing.
		NearbyStop item = (NearbyStop) items.get(position);
		number.setText(String.valueOf(item.getNumber()));
		name.setText(item.getName());
		meters.setText(String.valueOf(item.getDistance()) + "m");
		return layout;
    }

}
