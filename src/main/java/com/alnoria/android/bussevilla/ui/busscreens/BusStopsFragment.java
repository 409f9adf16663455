package com.alnoria.android.bussevilla.ui.busscreens;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnoria.util.Logger;
import com.alnoria.android.bussevilla.R;
import com.alnoria.android.bussevilla.database.RouteStopUris;
import com.alnoria.android.bussevilla.loaders.CursorPairLoader;
import com.alnoria.android.bussevilla.model.CursorPair;
import com.alnoria.android.bussevilla.ui.activities.BusLinesEstimatedTimeActivity;

/**
 * Fragment that contains the information to show the Stops, addresses and
 * directions of a bus line
 * 
 */
public class BusStopsFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks<CursorPair> {

	@SuppressWarnings("unused")
	private static final String TAG = Logger.makeLogTag(BusStopsFragment.class);
	
	private BusStopsAdapter adapter;
	private ProgressBar loadingView;
	private TextView emptyView;

	/**
	 * Shows loaded result retrieved from content provider
	 * 
	 * @param loader
	 *            Loader
	 * @param cursor
	 *            Result from loader
	 */
	public void showLoadResult(Loader<CursorPair> loader,
			CursorPair cursor) {
		// The favorites must be set before the stops are swapped, because binding the new rows
		// reads the favorites cursor.
		adapter.setCursor(cursor.second);
		adapter.swapCursor(cursor.first);
		loadingView.setVisibility(View.GONE);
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

		adapter = new BusStopsAdapter(this, getActivity()
				.getApplicationContext(), null, 0);
		setListAdapter(adapter);

		Bundle bundle = new Bundle();
		// The route id comes from the fragment arguments, and those arguments must be present.
		bundle.putInt("com.alnoria.tus.fragments.BusStopsFragment.routeid", getArguments()
				.getInt("com.alnoria.tus.fragments.BusStopsFragment.routeid"));
		loadingView.setVisibility(View.VISIBLE);
		// Loader id 0 identifies this fragment's single loader.
		getLoaderManager().initLoader(0, bundle, this);
	}

	/**
	 * Launch loader to retrieve data and initialize view
	 * 
	 * @param id
	 *            loader id
	 * @param bundle
	 *            bundle to retrieve the route id
	 * @return Loader to retrieve data from Database
	 */
	@Override
	public Loader<CursorPair> onCreateLoader(int id, Bundle bundle) {
		int routeId = bundle.getInt("com.alnoria.tus.fragments.BusStopsFragment.routeid");
		Loader<CursorPair> loader = new CursorPairLoader(getActivity(),
				RouteStopUris.routeWithBusStopUri(routeId),
				BusStopColumns.STOP_PROJECTION, null, null,
				"routes_with_bus_stops._id ASC",
				true);
		return loader;
	}

	/**
	 * Inflate the layout and returns the inflated view View
	 * @param inflater LayoutInflater required for inflating the layout
	 * @param parent ViewGroup that will contain the inflated layout
	 * @param savedInstanceState Bundle containing any saved data to be restored
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View layout = inflater
				.inflate(R.layout.bus_stops_fragment, parent, false);
		loadingView = (ProgressBar) layout.findViewById(R.id.loadingList);
		emptyView = (TextView) layout.findViewById(R.id.empty_view);

		// Sets the title from the launching intent, which must carry the line number and line name
		// extras.
		String lineNumber = getActivity().getIntent().getExtras()
				.getString("com.alnoria.tus.fragments.BusStopsFragment.buslinenumber");
		String lineName = getActivity().getIntent().getExtras()
				.getString("com.alnoria.tus.fragments.BusStopsFragment.buslinename");

		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(
				getActivity().getString(R.string.line) + " " + lineNumber);
		((ActionBarActivity) getActivity()).getSupportActionBar().setSubtitle(
				lineName);

		return layout;
	}

	/**
	 * Called when an item is clicked
	 * @param listView The ListView where the click happened
	 * @param view The view
     * @param position The position of the item in the ListView data source
     * @param id The id of the item that was selected
	 * @return void
	 */
	@Override
	public void onListItemClick(ListView listView, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(),
				BusLinesEstimatedTimeActivity.class);

		// The id is the stop number that BusStopsAdapter.getItemId returns, not the row _id.
		intent.putExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop", (int) id);

		// Column 2 is bus_stop_name in STOP_PROJECTION.
		String busStopName = ((Cursor) listView.getAdapter().getItem(position))
				.getString(2);
		intent.putExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStopName", busStopName);

		int busLine = getActivity().getIntent().getExtras()
				.getInt("com.alnoria.tus.fragments.BusStopsFragment.BusLineId");
		intent.putExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusLine", busLine);
		startActivity(intent);
	}

	/**
	 * Called when data from Loader has been retrieve
	 * @param loader Loader for each
	 * @param cursor Result to be bind to FragmentUI
	 * @return void
	 */
	@Override
	public void onLoadFinished(Loader<CursorPair> loader,
			CursorPair cursor) {
		showLoadResult(loader, cursor);
	}

	/**
	 * Reset data from Adapter
	 * @param loader Reset data from Loader
	 * @return void
	 */
	@Override
	public void onLoaderReset(Loader<CursorPair> loader) {
		this.adapter.swapCursor(null);
		// Cached states belong to the old cursor and would be wrong for a new one.
		this.adapter.clearFavoriteStates();
	}
}
