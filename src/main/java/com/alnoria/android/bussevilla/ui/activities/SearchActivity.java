/*
 * Searches bus stops by number or name as the user types. Each text change goes through runSearch,
 * which sets which of the intro, progress, list and empty views are visible and starts loader 0
 * with the trimmed query. onCreateLoader turns the query into a LIKE filter over bus stops with
 * their lines, and showResults loads the returned CursorPair into the adapter. The query is saved
 * in onSaveInstanceState and put back into the SearchView in onCreateOptionsMenu. restoredState
 * makes that first restored change reuse the existing loader.
 */
package com.alnoria.android.bussevilla.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnoria.android.bussevilla.R;
import com.alnoria.android.bussevilla.database.BusStopUris;
import com.alnoria.android.bussevilla.loaders.CursorPairLoader;
import com.alnoria.android.bussevilla.model.CursorPair;
import com.alnoria.util.Logger;

public class SearchActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, SearchView.OnQueryTextListener {

    private static final String logTag = Logger.makeLogTag(SearchActivity.class);
    private SearchResultsAdapter resultsAdapter;
    private SearchView searchView;
    private View firstSearchView;
    private ProgressBar loadingProgress;
    private ListView resultsList;
    private TextView emptyView;
    /**
     * True only from a state restore until the next runSearch.
     */
    private boolean restoredState;
    private String savedQuery;
    private Toolbar toolbar;

    /**
     * An empty query returns to the intro view and clears the adapter without starting a loader;
     * any other query shows the progress bar. The list and empty views stay hidden until
     * showResults decides. With init true, initLoader keeps an existing loader 0 and its data;
     * otherwise restartLoader discards it and queries again.
     */
    private void runSearch(String query, boolean init) {
        // Cleared first, so only the first search after a restore goes through initLoader.
        restoredState = false;

        if (TextUtils.isEmpty(query)) {
            firstSearchView.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            resultsAdapter.swapCursor(null);
            resultsAdapter.clearCheckedStates();
        } else {
            firstSearchView.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
        }

        resultsList.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(query)) {

            Bundle bundle = new Bundle();
            bundle.putString("query_string", query);

            if (!init) {
                getSupportLoaderManager().restartLoader(0, bundle, this);
            } else {
                getSupportLoaderManager().initLoader(0, bundle, this);
            }
        }
    }

    protected Toolbar getToolbar() {

        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }

        return toolbar;
    }

    /**
     * Checks the current query again, because results can arrive after the field was cleared; in
     * that case the adapter is emptied. Otherwise the second cursor is given to setCursor and the
     * first becomes the adapter's cursor. The list is shown if there are rows; if not, the empty
     * view is shown.
     */
    public void showResults(Loader cursorLoader, CursorPair cursorPair) {
        Logger.log(logTag, "onLoadFinished");
        // Trimming makes a query of only spaces count as empty.
        if (!TextUtils.isEmpty(searchView.getQuery().toString().trim())) {
            resultsAdapter.setCursor(cursorPair.second);
            resultsAdapter.swapCursor(cursorPair.first);

            loadingProgress.setVisibility(View.GONE);

            if (resultsAdapter.getCount() > 0) {
                resultsList.setVisibility(View.VISIBLE);
                firstSearchView.setVisibility(View.GONE);

            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            resultsAdapter.swapCursor(null);
            resultsAdapter.clearCheckedStates();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_layout);
        getToolbar();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        resultsList = (ListView) findViewById(R.id.searchList);
        firstSearchView = findViewById(R.id.first_search_view);
        loadingProgress = (ProgressBar) findViewById(R.id.loadingList);
        emptyView = (TextView) findViewById(R.id.empty_view);
        resultsList.setOnItemClickListener(new SearchResultClickListener(this));

        resultsAdapter = new SearchResultsAdapter(this, this, null, 0);
        resultsList.setAdapter(resultsAdapter);

        // Only the query text is restored; it goes into the SearchView once the menu exists.
        if (savedInstanceState != null) {

            Logger.log(SearchActivity.class.getSimpleName(), "Restaurando estado");

            savedQuery = savedInstanceState.getString("query_string");

            restoredState = true;
        }

    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Logger.log(logTag, "onCreateLoader");
        // Wraps the query in % so it matches anywhere: "12" becomes "%12%" and matches stop number
        // 112 or any name containing 12. Both placeholders receive the same value.
        String queryString = "%" + args.getString("query_string") + "%";
        String projection[] = BusStopColumns.projection;
        String selection = "bus_stop_number LIKE ? OR bus_stop_name LIKE ?";
        String sortOrder = "bus_stop_number ASC";
        String[] selectionArgs = {queryString, queryString};

        Loader loader = new CursorPairLoader(this,
                BusStopUris.busStopsWithBusLinesUri(), projection,
                selection, selectionArgs, sortOrder, true);
        return loader;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        // searchView is assigned only here, so showResults and onSaveInstanceState depend on the
        // menu already having been created.
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setOnQueryTextListener(this);
        searchView.setIconifiedByDefault(false);
        // Expanded at once so the search field is open on arrival; collapsing is handled by
        // SearchCollapseListener.
        MenuItemCompat.expandActionView(searchItem);
        MenuItemCompat.setOnActionExpandListener(searchItem, new SearchCollapseListener(this));


        // setQuery with submit false still fires onQueryTextChange, which runs the restored search
        // with restoredState still true.
        if (savedQuery != null) {
            searchView.setQuery(savedQuery, false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showResults(loader, (CursorPair) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        Logger.log(logTag, "onLoaderReset");
        // Removes the adapter's cursor and checked states when the loader resets.
        resultsAdapter.swapCursor(null);
        resultsAdapter.clearCheckedStates();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onQueryTextChange(String query) {
        Logger.log(SearchActivity.class.getSimpleName(), "onQueryTextChange: " + query);
        query = query.trim();
        runSearch(query, restoredState);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting only hides the keyboard, because the search already runs on every text
        // change.
        InputMethodManager imm =
                (InputMethodManager) getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the untrimmed query text.
        outState.putString("query_string", searchView.getQuery().toString());
    }
}
