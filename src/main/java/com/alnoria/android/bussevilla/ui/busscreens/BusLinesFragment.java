/*
 * Shows the bus lines in a sticky-header list fed by a cursor loader over the lines-with-routes
 * content URI. onCreateView must run first, because it finds the list and progress bar that
 * onActivityCreated then wires to a new adapter and a click listener before starting loader 1. The
 * finished cursor goes through showCursor, which hides the progress bar and hands the cursor to
 * the adapter. A loader reset hands the adapter null instead.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.alnoria.android.bussevilla.R;
import com.alnoria.android.bussevilla.database.LinesUri;
import com.alnoria.android.bussevilla.ui.adapters.BusLinesAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@SuppressLint("DefaultLocale")
public class BusLinesFragment extends Fragment 
implements LoaderCallbacks<Cursor> {
	
    private BusLinesAdapter adapter;
    private ProgressBar progressBar;
	private StickyListHeadersListView stickyList;
    
	
	public BusLinesFragment() {}
	
	/**
	 * Called from onLoadFinished; the loader argument is not used, and data replaces whatever
	 * cursor the adapter held.
	 */
	public void showCursor(Loader<Cursor> loader, Cursor data) {
		// The list should now be shown.
        progressBar.setVisibility(View.GONE);
        adapter.swapCursor(data);
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) { 
        super.onActivityCreated(savedInstanceState); 
        
        // Set up our adapter
        adapter = new BusLinesAdapter(getActivity(), null, 0); 
        // The adapter is created with no cursor, so the list stays empty behind the visible
        // progress bar until the load finishes.
        stickyList.setAdapter(adapter);

        stickyList.setOnItemClickListener(new BusLineClickListener(BusLinesFragment.this));
        
        // Shown before the load starts; showCursor hides it again once rows arrive.
        progressBar.setVisibility(View.VISIBLE);
        
        // Prepare the loader. Either re-connect with an existing one,
        // or start a new one.
        getLoaderManager().initLoader(1, null, this);
    }
	
	/**
	 * Creating a cursor loader for the bus lines
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Rows come grouped by line type, then by order number within each type: type 1 rows with
		// order numbers 1, 2, 3 all precede any type 2 row.
		String sortOrder = "type_of_lines.type_id ASC, order_number ASC";
		CursorLoader loader = new CursorLoader(
				getActivity(),
				LinesUri.typeOfLinesWithRoutesUri(), 
				BusLinesColumns.busLineColumns, null, null,
				sortOrder
				);
		return loader;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.bus_lines_fragment, container, false);
		stickyList = (StickyListHeadersListView) v.findViewById(R.id.list);
		progressBar = (ProgressBar) v.findViewById(R.id.loadingList);
		
		((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(R.string.drawer_lines_bus_stop);
		return v;
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		showCursor(loader, data);
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// It is being reset, so we don't need our cursor anymore. Null this out.
		adapter.swapCursor(null);
	}
		
}
