/*
 * Opens the estimates activity for a stop with an intent built by open, finds its pager pages by
 * class through page, and checks what they show against the bus service server started before each
 * test. The first test covers time and line sorting, the lines page with its type headers, the
 * toolbar title following the page, and the favourite star with its undo. The second switches the
 * shadow connectivity between disconnected and connected and swaps the server for one that answers
 * HTTP 500. Through these it reaches both error messages and the row shown for a missing arrival.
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

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alnoria.android.bussevilla.model.BusPassage;
import com.alnoria.android.bussevilla.ui.activities.BusLinesEstimatedTimeActivity;
import com.alnoria.android.bussevilla.ui.busscreens.BusStopInformationFragment;
import com.alnoria.android.bussevilla.ui.busscreens.LinesFragment;
import com.alnoria.stubs.BusServiceServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The estimates of a stop, its lines page, the page title and the favourite star. */
@RunWith(RobolectricTestRunner.class)
public class EstimatesTest {

    /**
     * Prefix of the intent extra names the estimates activity reads; open appends BusStop and
     * BusStopName to it.
     */
    private static final String KEY = "com.alnoria.tus.fragments.BusLinesEstimatedTime.";

    /**
     * Robolectric's application context, used for preferences, strings, the content resolver and
     * the connectivity service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Runs before every test. Because of this, the second test can stop the server partway and
        // restore it in its finally block, leaving a running server for whatever comes next.
        TestSupport.startServer();
    }

    @Test
    public void estimatesAreSortedByTimeOrByLineWithTheStopLinesPageAndTheFavouriteStar() throws Exception {
        final BusLinesEstimatedTimeActivity activity = open(103, "Recaredo");
        assertEquals("Recaredo", ((TextView) activity.findViewById(R.id.titleBusStop)).getText().toString());
        final LinesFragment estimates = page(activity, LinesFragment.class);
        // The adapter fills only after the server answers, so the count is polled; stop 103 yields
        // six passages.
        waitFor(() -> estimates.getListAdapter().getCount() == 6);

        // By time (the default), each row with its line, route and two arrivals.
        assertEquals("[27, 01, 27, C2, 01, C1]", lineNumbers(estimates).toString());
        // A row's views in order: line, direction, then time and distance of the first bus, then
        // of the second.
        assertEquals(Arrays.asList("27", "Hacia Plaza del Duque - Kansas City", "0 min", "98 m", "8 min", "2639 m"),
                texts(estimates.getListAdapter().getView(0, null, estimates.getListView())));

        // By line order, chosen in the menu and kept in the preferences.
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getMenu();
        assertTrue(menu.findItem(R.id.sort_by_time).isChecked());
        menu.performIdentifierAction(R.id.sort_by_lines, 0);
        // Choosing line order stores 1 under sort_estimates_by. The default 2 would be returned
        // only if nothing had been written, so this fails if the choice was not saved.
        assertEquals(1, app.getSharedPreferences("preferencias", Context.MODE_PRIVATE).getInt("sort_estimates_by", 2));
        // In line order the circular C lines come before the numbered ones, and passages of the
        // same line stay next to each other.
        waitFor(() -> lineNumbers(estimates).toString().equals("[C1, C2, 01, 01, 27, 27]"));

        // Page 2 lists the lines of the stop under their type; the title follows the page.
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        // The title is asserted right after the page change without waiting, so the test expects
        // the switch to update it synchronously.
        assertEquals("Líneas", activity.getSupportActionBar().getTitle().toString());
        final StickyListHeadersListView lines = (StickyListHeadersListView) page(activity, BusStopInformationFragment.class)
                .getView().findViewById(R.id.list);
        // Four lines serve the stop, so the lines page has four rows.
        waitFor(() -> lines.getCount() == 4);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < lines.getCount(); i++) {
            // Each row is built from the wrapped list's adapter and its texts are joined with |. A
            // header text therefore shows up as a last field, only on the first row of each line
            // type.
            shown.add(String.join("|", texts(lines.getWrappedList().getAdapter().getView(i, null, lines.getWrappedList()))));
        }
        assertEquals("[C1|Circular Prado - Macarena|2 rutas|Líneas circulares, C2|Circular Plaza de Armas - Prado|2 rutas, "
                + "01|Pino Montano - Prado|2 rutas|Líneas radiales, 27|Kansas City - Plaza del Duque|2 rutas]", shown.toString());
        pager.setCurrentItem(0);
        assertEquals("Estimaciones", activity.getSupportActionBar().getTitle().toString());

        // The star adds the favourite (undo removes it) and removes it (undo puts it back).
        View star = activity.findViewById(R.id.fab);
        star.performClick();
        assertTrue(isFavourite(103));
        // assertStar compares the resource id the star drawable was created from, as recorded by
        // Robolectric's drawable shadow.
        assertStar(star, R.drawable.ic_star_white_24dp);
        undo(activity, "Parada 103 añadida a favoritas");
        assertFalse(isFavourite(103));
        assertStar(star, R.drawable.ic_star_outline_white_24dp);
        // The first click adds the favourite again and the second removes it, so the undo that
        // follows has to put it back.
        star.performClick();
        star.performClick();
        assertFalse(isFavourite(103));
        undo(activity, "Parada 103 eliminada de favoritas");
        assertTrue(isFavourite(103));
        assertStar(star, R.drawable.ic_star_white_24dp);
    }

    @Test
    public void noNetworkAndAFailedCallShowTheirMessagesAndAMissingArrivalShowsDashes() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Disconnected Wi-Fi is set before the activity is built, so its first load already sees
        // no network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        final LinesFragment estimates = page(open(101, "Prado de San Sebastián"), LinesFragment.class);
        final TextView message = (TextView) estimates.getView().findViewById(R.id.empty_view);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.network_problems), message.getText().toString());

        // Connected, but the service answers an HTTP error: no estimates.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        BusServiceServer.stop();
        // This server binds the same loopback port and answers every path with status 500 and no
        // body (length -1), so the next refresh reaches it instead.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), BusServiceServer.PORT), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            // The refresh is triggered by calling onRefresh directly rather than through a pull
            // gesture.
            estimates.onRefresh();
            waitFor(() -> message.getText().toString().equals(app.getString(R.string.no_estimate_available)));
            assertEquals(View.VISIBLE, message.getVisibility());
            assertEquals(0, estimates.getListAdapter().getCount());
        } finally {
            failing.stop(0);
            // Runs even if an assertion above fails, so the later refresh and later tests still
            // get normal answers.
            TestSupport.startServer();
        }

        // A pull to refresh with the service back; line 02's next bus has no estimate (-1).
        estimates.onRefresh();
        waitFor(() -> estimates.getListAdapter().getCount() == 5);
        assertEquals(View.GONE, message.getVisibility());
        BusPassage noEstimate = (BusPassage) estimates.getListAdapter().getItem(0);
        // A negative seconds value marks the missing first estimate; the row then shows a dash for
        // both its time and its distance.
        assertTrue(noEstimate.getFirstEstimate().getSeconds() < 0);
        assertEquals(Arrays.asList("02", "Hacia Ronda de Triana - Nervión", "-", "-", "26 min", "8078 m"),
                texts(estimates.getListAdapter().getView(0, null, estimates.getListView())));
    }

    private BusLinesEstimatedTimeActivity open(int stop, String name) {
        Intent intent = new Intent(app, BusLinesEstimatedTimeActivity.class)
                .putExtra(KEY + "BusStop", stop).putExtra(KEY + "BusStopName", name);
        BusLinesEstimatedTimeActivity activity = Robolectric.buildActivity(BusLinesEstimatedTimeActivity.class, intent).setup().get();
        // Every opened activity starts on the estimates page, which sets this title.
        assertEquals("Estimaciones", activity.getSupportActionBar().getTitle().toString());
        return activity;
    }

    /**
     * Walks the fragments the manager currently holds and returns the first of the given class. A
     * page the pager has not created yet is not found and fails with an AssertionError naming the
     * class.
     */
    private static <T extends Fragment> T page(BusLinesEstimatedTimeActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * Reads the BusPassage items from the adapter, so the order checked is the adapter's data
     * order rather than what is drawn on screen.
     */
    private static List<String> lineNumbers(LinesFragment estimates) {
        ListAdapter adapter = estimates.getListAdapter();
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            numbers.add(((BusPassage) adapter.getItem(i)).getLineNumber());
        }
        return numbers;
    }

    private static void assertStar(View star, int drawable) {
        assertEquals(drawable, shadowOf(((ImageView) star).getDrawable()).getCreatedFromResId());
    }
}
