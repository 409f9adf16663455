/*
 * Supplies a list view with arrival estimates, one BusPassage per row, showing its line number,
 * destination route and two upcoming estimates as minutes and meters. setItems replaces the list
 * and triggers a redraw. getView inflates a row only when no recycled view is given, caches its
 * views in an EstimatedTimeHolder stored as the row tag, and refills them on every call. Colours,
 * strings and typeface come from the owning LinesFragment, so that fragment must be attached while
 * rows are drawn.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoria.android.bussevilla.R;
import com.alnoria.android.bussevilla.model.BusPassage;

import java.util.List;

/**
 * An adapter for All estimate times
 * 
 */
class EstimatedTimeAdapter extends BaseAdapter {

	final LinesFragment fragment;
	private Context context;
	/**
	 * Raw list whose elements getView casts to BusPassage; null is allowed and reads as an empty
	 * list.
	 */
	private List items;

	/**
	 * Creates the adapter with the given estimated times.
	 */
	public EstimatedTimeAdapter(LinesFragment linesFragment, Context context,
			List items) {
		this.fragment = linesFragment;
		this.context = context;
		this.items = items;
	}

	/**
	 * Attach items to adapter
	 * 
	 * @param items
	 * 
	 * @return void
	 */
	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for an item that getItem would
		// return as null.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable key, so the position doubles as the id.
		return position;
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
		EstimatedTimeHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(
					R.layout.item_list_bus_lines_estimated_time, parent, false);
			holder = new EstimatedTimeHolder(this);
			holder.firstIcon = (ImageView) layout.findViewById(R.id.firstIconTime);
			holder.secondIcon = (ImageView) layout.findViewById(R.id.secondIconTime);
			holder.lineNumber = (TextView) layout
					.findViewById(R.id.bus_line_estimate_number);
			holder.firstMinutes = (TextView) layout
					.findViewById(R.id.fisrt_bus_line_estimate_name);
			holder.firstLineMeters = (TextView) layout
					.findViewById(R.id.first_bus_line_estimate_meters);
			holder.secondMinutes = (TextView) layout
					.findViewById(R.id.second_bus_line_estimate_name);
			holder.secondLineMeters = (TextView) layout
					.findViewById(R.id.second_bus_line_estimate_meters);
			holder.routeView = (TextView) layout.findViewById(R.id.route);
			// Tint and typeface are set only when a row is first built, since they are the same
			// for every row and stay on a recycled view.
			holder.firstIcon.setColorFilter(fragment.getResources().getColor(R.color.color_primary));
			holder.secondIcon.setColorFilter(fragment.getResources().getColor(R.color.color_primary));
			holder.routeView.setTypeface(this.fragment.typeface);
			layout.setTag(holder);
			

		} else {
			layout = convertView;
			holder = (EstimatedTimeHolder) layout.getTag();
		}
		
		String meters = this.fragment.getString(R.string.meters);
		BusPassage item = (BusPassage) getItem(position);
		holder.lineNumber.setText(item.getLineNumber());
		holder.routeView.setText(this.fragment.getString(R.string.to_route)+ " " + item.getRoute());
		int firstTime = item.getFirstEstimate().getSeconds();
		// Negative seconds are shown as dashes. Otherwise seconds are truncated to whole minutes,
		// so 150 seconds shows "2 min", and the meters string is appended directly after the
		// distance with no space.
		if (firstTime >= 0) {
			holder.firstMinutes.setText(String.valueOf(firstTime / 60) + " min");
			holder.firstLineMeters.setText(String.valueOf(item.getFirstEstimate().getMeters()) + meters);
		} else {
			holder.firstMinutes.setText("-");
			holder.firstLineMeters.setText("-");
		}
		
		int secondTime = item.getSecondEstimate().getSeconds();
		if (secondTime >= 0) {
			holder.secondMinutes.setText(String.valueOf(secondTime / 60) + " min");
			holder.secondLineMeters.setText(String.valueOf(item.getSecondEstimate().getMeters()) + meters);
		} else {
			holder.secondMinutes.setText("-");
			holder.secondLineMeters.setText("-");
		}
		return layout;
	}
}
