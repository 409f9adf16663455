/*
 * Seeds favourite stops through the content provider, then opens the main activity with the
 * database marked loaded so it lands on the favourites list. It checks the rows, a row's estimates
 * intent and the search button. The swipe test sends the list a synthetic down, move and up, then
 * works with the DELETE_STOPS dialog. The favourite is already deleted while the dialog shows, its
 * negative button restores it, and its positive button leaves it deleted. start must run first,
 * because it sets the main, list and emptyView fields the other helpers read.
 */
package com.alnoria.android.bussevilla;

import static com.alnoria.android.bussevilla.TestSupport.texts;
import static com.alnoria.android.bussevilla.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alnoria.android.bussevilla.database.BusStopContract;
import com.alnoria.android.bussevilla.ui.activities.BusLinesEstimatedTimeActivity;
import com.alnoria.android.bussevilla.ui.activities.BusSevillaMain;
import com.alnoria.android.bussevilla.ui.activities.SearchActivity;
import com.alnoria.android.bussevilla.ui.busscreens.FavoriteBusStopsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private BusSevillaMain main;
    private ListView list;
    private View emptyView;

    @Test
    public void favoritesAreListedAndOpenTheirEstimatesAndTheButtonOpensSearch() throws Exception {
        start(1302, 101);
        waitFor(main, () -> list.getChildCount() == 2);
        // Rows come out ordered by stop number, 101 before 1302, even though 1302 was inserted
        // first.
        assertEquals(Arrays.asList("101", "Prado de San Sebastián", "C1 | C2 | 01 | 02"), texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("1302", "Plaza del Duque", "13 | 27"), texts(list.getChildAt(1)));
        assertEquals(View.GONE, emptyView.getVisibility());

        // The click passes the row view, its position 1 and its adapter id, as a real tap would.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent estimates = shadowOf(main).getNextStartedActivity();
        assertEquals(BusLinesEstimatedTimeActivity.class.getName(), estimates.getComponent().getClassName());
        // The default 0 is returned only if the extra is missing, so this also checks the extra is
        // present.
        assertEquals(1302, estimates.getIntExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStop", 0));
        assertEquals("Plaza del Duque",
                estimates.getStringExtra("com.alnoria.tus.fragments.BusLinesEstimatedTime.BusStopName"));

        main.findViewById(R.id.fab).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void swipeDeletesTheFavoriteAndOnlyTheDialogCancelPutsItBack() throws Exception {
        start(101);
        waitFor(main, () -> list.getChildCount() == 1);

        MaterialDialog dialog = swipeFirstRow();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Prado de San Sebastián"));
        // The provider is already empty while the dialog is still open.
        assertEquals(new ArrayList<Integer>(), favorites());
        waitFor(main, () -> emptyView.getVisibility() == View.VISIBLE && list.getChildCount() == 0);

        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(Arrays.asList(101), favorites());
        // The dialog fragment must also be gone, because the next swipe looks up a dialog under
        // the same tag.
        waitFor(main, () -> list.getChildCount() == 1 && emptyView.getVisibility() == View.GONE
                && main.getSupportFragmentManager().findFragmentByTag("DELETE_STOPS") == null);

        // Confirming keeps the favourite deleted.
        swipeFirstRow().getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(main, () -> emptyView.getVisibility() == View.VISIBLE);
        assertEquals(new ArrayList<Integer>(), favorites());
    }

    private void start(int... favoriteStops) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Storing database_version 1 lets the main activity open on the favourites, which the wait
        // below requires, rather than on the splash.
        app.getSharedPreferences("preferencias", Context.MODE_PRIVATE).edit().putInt("database_version", 1).commit();
        for (int stop : favoriteStops) {
            ContentValues values = new ContentValues();
            values.put("favorite_bus_stop", stop);
            // Inserted before the activity is built, so the list's first load already contains
            // these stops.
            app.getContentResolver().insert(BusStopContract.favoriteBusStopsUri, values);
        }
        main = Robolectric.buildActivity(BusSevillaMain.class).setup().get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FavoriteBusStopsFragment);
        View content = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        list = (ListView) content.findViewById(android.R.id.list);
        emptyView = content.findViewById(R.id.empty_view);
    }

    /** Drags the first row two thirds of the list's width to the right, through its touch listener. */
    private MaterialDialog swipeFirstRow() throws Exception {
        View row = list.getChildAt(0);
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        // The touch starts 10 px inside the row's left edge at half its height. For a list 720 px
        // wide, the move goes to x+240 after 50 ms and the up lands at x+480 after 100 ms.
        float x = at[0] + 10;
        float y = at[1] + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x + list.getWidth() / 3f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x + list.getWidth() * 2 / 3f, y, 0));
        // The swipe's dialog is added through the fragment manager, so the test waits until it can
        // be found by its tag.
        waitFor(main, () -> main.getSupportFragmentManager().findFragmentByTag("DELETE_STOPS") != null);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DELETE_STOPS");
        return (MaterialDialog) dialog.getDialog();
    }

    private List<Integer> favorites() {
        List<Integer> stops = new ArrayList<>();
        // Results are sorted ascending in the query, so the lists compared in the tests do not
        // depend on insertion order.
        Cursor cursor = main.getContentResolver().query(BusStopContract.favoriteBusStopsUri,
                new String[] {"favorite_bus_stop"}, null, null, "favorite_bus_stop ASC");
        while (cursor.moveToNext()) {
            stops.add(cursor.getInt(0));
        }
        // Closed here because the cursor is not returned to a caller.
        cursor.close();
        return stops;
    }
}
