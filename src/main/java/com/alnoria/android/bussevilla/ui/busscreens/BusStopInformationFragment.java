package com.alnoria.android.bussevilla.ui.busscreens;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnoria.android.bussevilla.R;
import com.alnoria.android.bussevilla.database.LinesUri;
import com.alnoria.android.bussevilla.ui.adapters.BusLinesAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Fragment that contains the information about the Bus line in a Bus Stop.
 * 
 */
public class BusStopInformationFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private StickyListHeadersListView listView;
	private ProgressBar loadingView;
	private TextView emptyView;
	private BusLinesAdapter adapter;

	/**
	 * Shows the loaded cursor
	 */
	public void showCursor(Loader<Cursor> loader, Cursor cursor) {
		loadingView.setVisibility(View.GONE);
		//Send cursor with data to Bus lines adapter
		this.adapter.swapCursor(cursor);
		// Checked after the swap, so the empty message reflects the new cursor; a null cursor also
		// shows it.
		if (adapter.getCount() == 0)
			emptyView.setVisibility(View.VISIBLE);
		else
			emptyView.setVisibility(View.GONE);
	}

	@Override
	/**
	 * onActivityCreated all init code goes here
	 * @param savedInstanceState Bundle saved instance state
	 * @return void
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts with no cursor; data arrives in onLoadFinished.
		adapter = new BusLinesAdapter(getActivity(), null, 0);
		listView.setAdapter(adapter);

		Bundle args = new Bundle();
		// Copies the bus stop id from the launching intent into the loader args; the intent must
		// carry extras, or getExtras returns null and this throws.
		args.putInt("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop",
				getActivity().getIntent().getExtras()
						.getInt("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop"));

		loadingView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);

		// With an existing loader for id 1000, initLoader reuses it and redelivers the last cursor
		// instead of querying again.
		getLoaderManager().initLoader(1000, args, this);
	}

	/**
	 * Launch loader to retrieve data and initialize view
	 * 
	 * @param id
	 *            loader id
	 * @param bundle
	 *            bundle to retrieve the bus stop id
	 * @return Loader to retrieve data from Database
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		int busStopId = bundle.getInt("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop");
		//Retrieve lines where stop
		CursorLoader loader = new CursorLoader(getActivity(),
				LinesUri.busLinesForBusStopUri(busStopId), BusLineColumns.LINE_PROJECTION,
				null, null,
				"type_of_lines.type_id ASC, order_number ASC");
		return loader;
	}

	/**
	 * Inflates the layout and returns the inflated view
	 * @param inflater LayoutInflater required for inflating the layout
     * @param group ViewGroup that will contain the inflated layout
     * @param savedInstanceState Bundle containing any saved data to be restored
	 * @return View inflated view object
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.bus_stop_information_fragment, group, false);
		listView = (StickyListHeadersListView) view.findViewById(R.id.list);
		loadingView = (ProgressBar) view.findViewById(R.id.loadingList);
		emptyView = (TextView) view.findViewById(R.id.empty_view);
		return view;
	}

	/**
	 * Called when the loader has finished
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		showCursor(loader, cursor);
	}

	/**
	 * Reset data from Adapter
	 * @param loader Reset data from Loader
	 * @return void
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the cursor so the adapter holds no reference once the loader releases it.
		adapter.swapCursor(null);
	}
}
