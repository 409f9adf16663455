/*
 * Lists arrival estimates for one bus stop, loaded by a StopPassageLoader under loader id 0. The
 * stop number comes from the host activity's intent extras, and the sort order comes from
 * "sort_estimates_by" in the "preferencias" preferences, where 2 means by time and 1 by lines.
 * Startup, the two sort menu items and pull-to-refresh all build the same argument Bundle and
 * start or restart loader 0. Every result flows through onLoadFinished into showEstimates, which
 * updates the adapter and toggles the loading, list and empty views. onCreateView must run before
 * onActivityCreated, which uses the views it finds.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnoria.util.Logger;
import com.alnoria.android.bussevilla.R;
import com.alnoria.android.bussevilla.loaders.StopPassageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

public class LinesFragment extends ListFragment implements LoaderManager.LoaderCallbacks,
        SwipeRefreshLayout.OnRefreshListener {

    private TextView emptyView;

    private ProgressBar loadingView;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;

    private EstimatedTimeAdapter estimatesAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
        // The adapter starts with no items until the loader delivers a list.
        estimatesAdapter = new EstimatedTimeAdapter(this, getActivity(), null);
        setListAdapter(estimatesAdapter);

        typeface = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Medium.ttf");

        SharedPreferences pref = getActivity().getSharedPreferences("preferencias", Context.MODE_PRIVATE);

        Bundle loaderParams = new Bundle();
        // Requires the launching intent to carry extras; a missing stop key yields 0 from
        // Bundle.getInt.
        loaderParams.putInt("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop",
                getActivity().getIntent().getExtras().getInt(
                        "com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop"));
        // Falls back to 2, sort by time, when no preference has been saved yet.
        loaderParams.putInt("com.alnoria.tus.fragments.BusLinesEstimatedTime.SortBy",
                pref.getInt("sort_estimates_by", 2));

        // Only the spinner is visible until the first result reaches showEstimates.
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        // initLoader reuses a live loader 0 with its old arguments, for example after a
        // configuration change; the sort and refresh paths use restartLoader to force new
        // arguments.
        getLoaderManager().initLoader(0, loaderParams, this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Every caller passes a Bundle, so args is not null; the sort default of 2 applies only if
        // the key is absent.
        int busStopNumber = args.getInt("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop");
        int sortBy = args.getInt("com.alnoria.tus.fragments.BusLinesEstimatedTime.SortBy", 2);

        Logger.log("Pruebas", "Sort by: " + sortBy);

        StopPassageLoader loader = new StopPassageLoader(getActivity(), busStopNumber, sortBy);
        return loader;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_estimates, menu);

        SharedPreferences prefs = getActivity().getSharedPreferences(
                "preferencias", Context.MODE_PRIVATE);

        // 2 = sort by time, 1 = sort by lines
        int sortBy = prefs.getInt("sort_estimates_by", 2);
        // Any stored value other than 2 checks the lines item, so an unexpected value behaves like
        // 1 in the menu.
        if ( sortBy == 2) {
            MenuItem item = menu.findItem(R.id.sort_by_time);
            item.setChecked(true);
        } else {
            MenuItem item = menu.findItem(R.id.sort_by_lines);
            item.setChecked(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.bus_lines_estimated_time_fragment, container, false);

        loadingView = (ProgressBar) rootView.findViewById(R.id.loadingList);
        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.color_primary);

        return rootView;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showEstimates(loader, (List) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the adapter's reference to the old result when the loader is reset.
        estimatesAdapter.setItems(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Bundle loaderParams;

        switch (item.getItemId()) {
            case R.id.sort_by_time:

                // Skipping an already checked item avoids reloading for a choice that is already
                // active.
                if(!item.isChecked()) {

                    // commit writes synchronously, so the new value is stored before the loader
                    // restarts and before later onRefresh or onCreateOptionsMenu calls read it.
                    getActivity().getSharedPreferences("preferencias", Context.MODE_PRIVATE).edit()
                            .putInt("sort_estimates_by", 2).commit();

                    loaderParams = new Bundle();

                    loaderParams.putInt("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop",
                            getActivity().getIntent().getExtras().getInt(
                                    "com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop"));
                    loaderParams.putInt("com.alnoria.tus.fragments.BusLinesEstimatedTime.SortBy", 2);

                    // restartLoader drops the current loader 0 and builds a new one from these
                    // arguments through onCreateLoader.
                    getLoaderManager().restartLoader(0, loaderParams, this);

                    item.setChecked(true);
                }

                break;
            case R.id.sort_by_lines:

                if(!item.isChecked()) {
                    getActivity().getSharedPreferences("preferencias", Context.MODE_PRIVATE).edit()
                            .putInt("sort_estimates_by", 1).commit();

                    loaderParams = new Bundle();

                    loaderParams.putInt("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop",
                            getActivity().getIntent().getExtras().getInt(
                                    "com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop"));
                    loaderParams.putInt("com.alnoria.tus.fragments.BusLinesEstimatedTime.SortBy", 1);

                    getLoaderManager().restartLoader(0, loaderParams, this);

                    item.setChecked(true);
                }

                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void onRefresh() {

        Bundle loaderParams;
        // Rebuilds the same arguments as onActivityCreated with the stored sort, and always
        // restarts so a fresh request is made even when nothing changed.
        SharedPreferences pref = getActivity().getSharedPreferences("preferencias", Context.MODE_PRIVATE);

        loaderParams = new Bundle();

        loaderParams.putInt("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop",
                getActivity().getIntent().getExtras().getInt(
                        "com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop"));
        loaderParams.putInt("com.alnoria.tus.fragments.BusLinesEstimatedTime.SortBy",
                pref.getInt("sort_estimates_by", 2));

        getLoaderManager().restartLoader(0, loaderParams, this);

    }

    /**
     * A null list is read as a network failure and a non-null list, possibly empty, as having no
     * estimates. The list view is made visible in both cases: null gives network_problems and an
     * empty list gives no_estimate_available.
     */
    public void showEstimates(Loader loader, List result) {

        estimatesAdapter.setItems(result);
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        if(result == null) {
            emptyView.setText(R.string.network_problems);
        } else {
            emptyView.setText(R.string.no_estimate_available);
        }

        // Uses the adapter count after setItems, so both the null and the empty case show the
        // message chosen above.
        if (estimatesAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // Stops the pull-to-refresh spinner whatever the outcome.
        refreshLayout.setRefreshing(false);

    }

    Typeface typeface;

    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
}
