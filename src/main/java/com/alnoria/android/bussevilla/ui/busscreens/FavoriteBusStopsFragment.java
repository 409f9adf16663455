/*
 * Lists the user's favorite bus stops and lets the user open, delete or add stops. Loader 0 is
 * restarted on every resume through the activity's loader manager and yields a CursorPair;
 * populateStops turns its first cursor into FavoriteBusStop objects for the adapter and toggles
 * the loading and empty views. Swiped rows go to FavoriteStopsDeleteListener, the floating button
 * to SearchStopsClickListener, and row taps start the estimated-times activity. The
 * package-private adapter and adView fields are read by those helper classes, and the ad view is
 * paused, resumed and destroyed along with the fragment.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melnykov.fab.FloatingActionButton;
import com.alnoria.util.Logger;
import com.alnoria.android.bussevilla.R;
import com.alnoria.android.bussevilla.model.CursorPair;
import com.alnoria.android.bussevilla.model.FavoriteBusStop;
import com.alnoria.android.bussevilla.database.BusStopContract;
import com.alnoria.android.bussevilla.loaders.CursorPairLoader;
import com.alnoria.android.bussevilla.swipe.SwipeDismissTouchListener;
import com.alnoria.android.bussevilla.ui.activities.BusLinesEstimatedTimeActivity;

import java.util.ArrayList;
import java.util.List;

public class FavoriteBusStopsFragment extends ListFragment implements LoaderCallbacks {

	static final String TAG = Logger.makeLogTag(FavoriteBusStopsFragment.class);
	FavoriteStopsAdapter adapter;
	private FloatingActionButton fab;
	private ProgressBar loadingProgress;
	private TextView emptyView;
	/**
	 * Set in onViewCreated; onPause, onResume and onDestroy call it without a null check, so they
	 * rely on the view having been created.
	 */
	AdView adView;

	public FavoriteBusStopsFragment() {
	}

	/**
	 * Replaces the adapter's whole list on each load rather than merging, so a row deleted through
	 * the provider is gone after the next load.
	 */
	public void populateStops(Loader loader, CursorPair cursor) {
		Logger.log(TAG, "onLoadFinished");

		loadingProgress.setVisibility(View.GONE);

		List<FavoriteBusStop> newStops = new ArrayList<FavoriteBusStop>();
		FavoriteBusStop newStop;

		// Walks the cursor from its first row, also when the loader hands back one already read;
		// columns 1 to 3 follow FavoriteBusStopColumns.PROJECTION (stop number, name, lines), so
		// reordering that array breaks this mapping.
		if (cursor.first.moveToFirst()) {
			do {

				newStop = new FavoriteBusStop(cursor.first.getInt(1), cursor.first
						.getString(2), cursor.first.getString(3));
				newStops.add(newStop);

			} while (cursor.first.moveToNext());

		}

		adapter.setStops(newStops);
		
		// With zero rows read, the empty text is shown instead of a blank list; any row hides it
		// again.
		if (adapter.getCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}

		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Adaptador para las paradas favoritas del usuario
		adapter = new FavoriteStopsAdapter(this, getActivity()
				.getApplicationContext(), null);
		// The adapter starts with a null list, so getCount is 0 until populateStops supplies
		// stops.
		setListAdapter(adapter);

		loadingProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * Creating a loader for the favorite bus stops
	 */
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		Logger.log(TAG, "onCreateLoader");
		// Orders favorites by stop number ascending, e.g. stops 305, 12 and 41 are listed as 12,
		// 41, 305.
		String sortOrder = "favorite_bus_stop ASC";
		Loader loader = new CursorPairLoader(getActivity(),
				BusStopContract.favoriteBusStopsUri,
				FavoriteBusStopColumns.PROJECTION, null, null, sortOrder, false);
		return loader;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.bus_stop_favorites_fragment, container, false);
		// Loading component
		loadingProgress = (ProgressBar) v.findViewById(R.id.loadingList);
		emptyView = (TextView) v.findViewById(R.id.empty_view);

		// Get the list view for this screen
		ListView list = (ListView) v.findViewById(android.R.id.list);
		// Swipe-to-delete touch listener
		SwipeDismissTouchListener touchListener = new SwipeDismissTouchListener(list,
				new FavoriteStopsDeleteListener(FavoriteBusStopsFragment.this));
		list.setOnTouchListener(touchListener);
		list.setOnScrollListener(touchListener.makeScrollListener());

		// Floating action button
		fab = (FloatingActionButton) v.findViewById(R.id.fab);
		fab.attachToListView(list);
		fab.setOnClickListener(new SearchStopsClickListener(FavoriteBusStopsFragment.this));
		
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(
				R.string.drawer_favorite_bus_stop);

		return v;
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		adView.destroy();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The id passed in is the stop number, because FavoriteStopsAdapter.getItemId returns it;
		// the extra keys must match what the target activity reads.
		Intent intent = new Intent(getActivity(),
				BusLinesEstimatedTimeActivity.class);

		// Pasar parada a la que se quiere ver sus líneas
		intent.putExtra(
				"com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop",
				(int) id);
		FavoriteBusStop stop = (FavoriteBusStop) l.getAdapter().getItem(position);
		intent.putExtra(
				"com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStopName",
				stop.getName());

		startActivity(intent);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		populateStops(loader, (CursorPair) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		Logger.log(TAG, "onLoaderReset");

		// It is being reset, so we don't need our cursor. So set this to null
		switch (loader.getId()) {
		// Only loader 0, the favorites loader, drops the adapter's list; other ids are ignored.
		case 0:
			adapter.setStops(null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		adView.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// restartLoader, unlike initLoader, discards any previous result, so favorites are queried
		// again each time the fragment comes back to the front; it uses id 0, the id that
		// onLoaderReset checks.
		this.getActivity().getSupportLoaderManager().restartLoader(0, null, this);
		adView.resume();
	}

	@Override
	public void onViewCreated(View v, Bundle bundle) {
		super.onViewCreated(v, bundle);
		this.adView = (AdView) v.findViewById(R.id.ads);

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("81B7A3D623E493CB9F098F89B95563C3")
				.addTestDevice("65F662248A1483DA9B172BA4584B45C3").build();

		// set ad listeners
		adView.setAdListener(new FavoriteAdListener(FavoriteBusStopsFragment.this));
		
		// Start loading the ad
		adView.loadAd(adRequest);
	}

}
