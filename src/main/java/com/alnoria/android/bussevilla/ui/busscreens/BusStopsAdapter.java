package com.alnoria.android.bussevilla.ui.busscreens;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alnoria.android.bussevilla.R;

import java.util.HashMap;
import java.util.Map;

/**
 * An adapter for All bus stops in the BusStopsFragment
 * 
 */
class BusStopsAdapter extends CursorAdapter {
	final BusStopsFragment fragment;
	private LayoutInflater inflater;
	private Cursor cursor;
	/**
	 * Caches each stop's favorite flag by stop number, so checkbox toggles survive view recycling
	 * without rescanning the cursor.
	 */
	Map<Integer, Boolean> favoriteStates;

	public BusStopsAdapter(BusStopsFragment fragment, Context context,
			Cursor cursor, int flags) {
		super(context, cursor, flags);
		this.fragment=fragment;
		inflater = LayoutInflater.from(context);
		favoriteStates = new HashMap<Integer, Boolean>();
	}

	final void clearFavoriteStates() {
		favoriteStates.clear();
	}

	/**
	 * Checks whether the bus stop is in the favourites cursor
	 * 
	 * @param id
	 *            The id of the bus stop selected
	 * @return boolean
	 */
	private boolean isFavorite(int id) {
		// Linear scan of the favorites cursor, with column 1 holding the stop id; the loop stops
		// at the first match.
		boolean isFavorite = false;
		// loop favourites looking for the id
		if (cursor.moveToFirst()) {
			do {
				int favoriteId = cursor.getInt(1);
				if (id == favoriteId) {
					isFavorite = true;
				}
			} while (cursor.moveToNext() && !isFavorite);
		}
		return isFavorite;
	}

	/**
	 * Replacing the favorites invalidates every cached flag.
	 */
	public void setCursor(Cursor cursor) {
		this.cursor = cursor;
		favoriteStates.clear();
	}

	/**
	 * Binds data object to UI
	 * 
	 * @param view
	 *            View in the list
	 * 
	 * @param context
	 *            Context for the application
	 * 
	 * @param cursor
	 *            Cursor mapping to data object
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		BusStopViewHolder holder = (BusStopViewHolder) view.getTag();

		// Sets bus stop number
		int busStopId = cursor.getInt(1);
		holder.numberView.setText("" + busStopId);

		// Sets bus stop name
		holder.nameView.setText(cursor.getString(2));

		holder.favoriteListener.setBusStopId(busStopId);

		// Sets bus stop lines
		String lines = cursor.getString(3);
		holder.linesView.setText(lines);

		// Sets favorite checkbox
		holder.favoriteCheck.setOnCheckedChangeListener(null);
		if (favoriteStates.containsKey(busStopId)) {
			holder.favoriteCheck
					.setChecked(favoriteStates.get(busStopId));
		} else {
			boolean isFavorite = isFavorite(busStopId);
			holder.favoriteCheck.setChecked(isFavorite);
			favoriteStates.put(busStopId, isFavorite);
		}
		holder.favoriteCheck.setOnCheckedChangeListener(holder.favoriteListener);

		// Sets lines divider
		int currentPosition = cursor.getPosition();
		// Dividers are hidden on the first and last rows, so a single row shows neither.
		holder.topLine.setVisibility((currentPosition == 0) ? View.GONE
				: View.VISIBLE);
		int lastPosition = cursor.getCount() - 1;
		holder.bottomLine
				.setVisibility((currentPosition != lastPosition) ? View.VISIBLE
						: View.GONE);
	}

	@Override
	public long getItemId(int position) {
		// Returns the stop number from column 1 rather than _id; 0 stays 0.
		return super.getItemId(position) != 0 ? ((Cursor) getItem(position))
				.getInt(1) : 0;
	}

	/**
	 * Creates a new View object for an item in the ListView
	 * @param context The current context
	 * @param cursor The cursor which managed by the adapter
	 * @param parent The ViewGroup into which the new View will be added
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_list_bus_stop_route, parent,
				false);
		BusStopViewHolder holder = new BusStopViewHolder(this);
		holder.numberView = (TextView) view
				.findViewById(R.id.bus_stop_number);
		holder.nameView = (TextView) view.findViewById(R.id.bus_stop_name);
		holder.linesView = (TextView) view.findViewById(R.id.lines_for_bus_stop);
		holder.favoriteCheck = (CheckBox) view
				.findViewById(R.id.btn_favorite_bus_stop);
		holder.favoriteCheck.setChecked(false);
		// Captures the first row's stop id; bindView resets it whenever the view is reused.
		holder.favoriteListener = new FavoriteCheckListener(this,
				cursor.getInt(1));
		holder.favoriteCheck.setOnCheckedChangeListener(holder.favoriteListener);
		holder.topLine = view.findViewById(R.id.top_line);
		holder.bottomLine = view.findViewById(R.id.bottom_line);
		view.setTag(holder);
		return view;
	}
}
