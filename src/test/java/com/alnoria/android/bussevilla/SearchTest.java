/*
 * Drives SearchActivity. A query typed into its SearchView lists matching stops by number or name,
 * and clicking a row opens the stop's estimates. A row's check box adds or removes the stop as a
 * favourite, and the confirmation message offers undo. openSearch builds the activity and waits
 * until a SearchView can be found by walking the view tree. type sets a query and waits until
 * either rows are laid out or the empty view shows. The fields search, searchView and results are
 * set before each test and used by every helper.
 */
package com.alnoria.android.bussevilla;

import static com.alnoria.android.bussevilla.TestSupport.isFavourite;
import static com.alnoria.android.bussevilla.TestSupport.undo;
import static com.alnoria.android.bussevilla.TestSupport.texts;
import static com.alnoria.android.bussevilla.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alnoria.android.bussevilla.database.BusStopContract;
import com.alnoria.android.bussevilla.ui.activities.BusLinesEstimatedTimeActivity;
import com.alnoria.android.bussevilla.ui.activities.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private SearchActivity search;
    private SearchView searchView;
    private ListView results;

    @Before
    public void openSearch() throws Exception {
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The assignment inside the condition stores the SearchView as soon as one is found under
        // the decor view.
        waitFor(search, () -> (searchView = findSearchView(search.getWindow().getDecorView())) != null);
        results = (ListView) search.findViewById(R.id.searchList);
    }

    @Test
    public void typingFindsStopsByNumberOrNameAndTickingAddsAFavoriteWithUndo() throws Exception {
        type("110");
        // Each row shows the number, the name and the lines joined by " | ".
        assertEquals(Arrays.asList("110", "Puerta de Jerez", "C1 | C2 | 02"), texts(row(0)));

        type("duque");
        // "duque" matches Plaza del Duque regardless of case, and it is the only match.
        assertEquals(1, results.getCount());
        assertEquals(Arrays.asList("1302", "Plaza del Duque", "13 | 27"), texts(row(0)));

        results.performItemClick(row(0), 0, results.getItemIdAtPosition(0));
        Intent estimates = shadowOf(search).getNextStartedActivity();
        assertEquals(BusLinesEstimatedTimeActivity.class.getName(), estimates.getComponent().getClassName());
        assertEquals(1302, estimates.getIntExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop", 0));
        assertEquals("Plaza del Duque",
                estimates.getStringExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStopName"));

        // Ticking the box stores the favourite at once. Undo on the message naming 1302 removes
        // it, and the box then unticks.
        box().performClick();
        assertTrue(isFavourite(1302));
        undo(search, search.getString(R.string.added_favorite_bus_stop, 1302));
        assertFalse(isFavourite(1302));
        waitFor(search, () -> !box().isChecked());
    }

    @Test
    public void emptyAndUnmatchedQueriesAndUntickingWithUndo() throws Exception {
        View intro = search.findViewById(R.id.first_search_view);
        View empty = search.findViewById(R.id.empty_view);
        // The intro view shows before any query has been typed.
        assertEquals(View.VISIBLE, intro.getVisibility());

        // An unmatched query hides both the list and the intro and shows the empty view.
        type("zzz");
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.GONE, intro.getVisibility());

        ContentValues values = new ContentValues();
        values.put("favorite_bus_stop", 1302);
        // The favourite is inserted through the resolver before the search, so the row's box comes
        // up ticked.
        search.getContentResolver().insert(BusStopContract.favoriteBusStopsUri, values);
        type("1302");
        assertEquals(View.GONE, empty.getVisibility());
        assertTrue(box().isChecked());
        box().performClick();
        assertFalse(isFavourite(1302));
        undo(search, search.getString(R.string.deleted_favorite_bus_stop, 1302));
        assertTrue(isFavourite(1302));
        waitFor(search, () -> box().isChecked());

        // A query of only spaces counts as no query: the intro returns and the list is hidden and
        // emptied.
        searchView.setQuery("  ", false);
        waitFor(() -> intro.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(0, results.getAdapter().getCount());
    }

    private void type(String query) throws Exception {
        searchView.setQuery(query, false);
        // && binds tighter than ||, so the wait ends when visible results have rows and no pending
        // layout, or when the empty view shows.
        waitFor(search, () -> results.getVisibility() == View.VISIBLE && !results.isLayoutRequested()
                && results.getChildCount() > 0 || search.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    private View row(int position) {
        return results.getChildAt(position);
    }

    private CheckBox box() {
        // Always the first row's box; each test's query leaves the stop it checks in that row.
        return (CheckBox) row(0).findViewById(R.id.btn_favorite_bus_stop);
    }

    /** Waits for the snackbar with this message in the search screen and presses its undo. */
    private static SearchView findSearchView(View view) {
        // Depth-first search that returns the first SearchView it meets, or null when the tree has
        // none.
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = findSearchView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
