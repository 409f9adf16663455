/*
 * Backs the favorites list with an in-memory list of FavoriteBusStop objects, treating a null list
 * as empty, and can remove a stop from both that list and the content provider.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnoria.util.Logger;
import com.alnoria.android.bussevilla.R;
import com.alnoria.android.bussevilla.model.FavoriteBusStop;
import com.alnoria.android.bussevilla.database.BusStopContract;

import java.util.List;

class FavoriteStopsAdapter extends BaseAdapter {

	final FavoriteBusStopsFragment fragment;

	private LayoutInflater inflater;
	private List<FavoriteBusStop> stops;

	public FavoriteStopsAdapter(FavoriteBusStopsFragment fragment,
			Context context, List<FavoriteBusStop> stops) {
		super();
		this.fragment = fragment;
		this.inflater = LayoutInflater.from(context);
		this.stops = stops;
	}

	public void removeStop(int position) {
		// The number is read before the removal, since afterwards this position points at the next
		// stop; nothing here refreshes the list, so callers must call notifyDataSetChanged.
		int stopNumber = ((FavoriteBusStop) getItem(position)).getNumber();
		stops.remove(position);
		fragment.getActivity().getContentResolver()
				.delete(BusStopContract.favoriteBusStopUri(stopNumber), null, null);
	}

	public void setStops(List<FavoriteBusStop> stops) {
		Logger.log(FavoriteBusStopsFragment.TAG, " setFavoriteBusStops: " + stops);

		if (this.stops != null) {
			this.stops.clear();
		}

		this.stops = stops;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.stops != null ? this.stops.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.stops != null ? this.stops.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		// Uses the stop number as the row id, which onListItemClick passes on as the stop to show;
		// with no list the id is -1.
		return this.stops != null ? this.stops.get(position)
				.getNumber() : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		FavoriteStopViewHolder viewHolder = null;

		// Only new rows are inflated and given a holder in their tag; recycled rows reuse the
		// holder stored there.
		if (view == null) {

			view = inflater.inflate(R.layout.item_list_favorite_bus_stop,
					parent, false);
			viewHolder = new FavoriteStopViewHolder(FavoriteStopsAdapter.this);
			viewHolder.stopNumber = (TextView) view
					.findViewById(R.id.bus_stop_number);
			viewHolder.stopName = (TextView) view
					.findViewById(R.id.bus_stop_name);
			viewHolder.lines = (TextView) view
					.findViewById(R.id.lines_for_bus_stop);

			// Guardar el view para futuras reutilizaciones
			view.setTag(viewHolder);
		} else {
			viewHolder = (FavoriteStopViewHolder) view.getTag();
		}

		FavoriteBusStop stop = (FavoriteBusStop) getItem(position);
		int stopNumber = stop.getNumber();
		// Appending an empty string turns the number into text, e.g. 305 becomes "305"; an int
		// passed to setText would be read as a string resource id.
		viewHolder.stopNumber.setText(stopNumber + "");
		viewHolder.stopName.setText(stop.getName());
		String lines = stop.getLines();
		
		viewHolder.lines.setText(lines);
		return view;
	}

}
