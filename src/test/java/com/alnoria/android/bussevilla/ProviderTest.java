/*
 * Queries and writes the app's content provider through the application's ContentResolver, using
 * the same URIs, projections, selections and sort orders that the screens pass. The first test
 * checks that every such URI answers, that favourites can be inserted, updated and deleted while
 * an open cursor is notified, and that unknown URIs throw. The second test checks the columns
 * produced by joins and computed fields. The third checks that a caller's selection is combined by
 * AND with the filter the URI already implies. addFavorite is the only write helper, and column
 * and row turn cursors into lists of strings for comparison.
 */
package com.alnoria.android.bussevilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.alnoria.android.bussevilla.database.BusSevillaAuthority;
import com.alnoria.android.bussevilla.database.BusStopContract;
import com.alnoria.android.bussevilla.database.BusStopUris;
import com.alnoria.android.bussevilla.database.LinesUri;
import com.alnoria.android.bussevilla.database.RouteStopUris;
import com.alnoria.android.bussevilla.database.RouteUris;
import com.alnoria.android.bussevilla.database.TypeOfLineUris;
import com.alnoria.android.bussevilla.ui.busscreens.BusLineColumns;
import com.alnoria.android.bussevilla.ui.busscreens.BusLinesColumns;
import com.alnoria.android.bussevilla.ui.busscreens.BusStopColumns;
import com.alnoria.android.bussevilla.ui.busscreens.FavoriteBusStopColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    /**
     * Taken from the application Robolectric provides for the test, and used by every query and
     * write below.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Projection for the route URIs: index 1 is route_id and index 2 is route_name.
     */
    private static final String[] ROUTE_COLUMNS = {"_id", "route_id", "route_name"};

    @Test
    public void everyUriTheScreensUseAnswersAndFavoritesAreWritten() {
        // The queries as the screens make them: lines, lines of a stop, search, routes of a line,
        // stops of a route, line order.
        assertEquals(Arrays.asList("C1", "C2", "02", "05", "01", "13", "27"), column(resolver.query(
                LinesUri.typeOfLinesWithRoutesUri(), BusLinesColumns.busLineColumns, null, null,
                "type_of_lines.type_id ASC, order_number ASC"), 2));
        // Index 2 of LINE_PROJECTION holds the line number. The lines of stop 101 are ordered by
        // line type and then by order_number.
        assertEquals(Arrays.asList("C1", "C2", "01", "02"), column(resolver.query(LinesUri.busLinesForBusStopUri(101),
                BusLineColumns.LINE_PROJECTION, null, null, "type_of_lines.type_id ASC, order_number ASC"), 2));
        // The same pattern fills both placeholders, so a stop matches on either number or name;
        // index 1 is bus_stop_number.
        assertEquals(Arrays.asList("101"), column(resolver.query(BusStopUris.busStopsWithBusLinesUri(),
                new String[] {"_id", "bus_stop_number", "bus_stop_name", "bus_lines_by_bus_stop"},
                "bus_stop_number LIKE ? OR bus_stop_name LIKE ?", new String[] {"%Prado%", "%Prado%"},
                "bus_stop_number ASC"), 1));
        assertEquals(Arrays.asList("Prado - Macarena", "Macarena - Prado"),
                column(resolver.query(RouteUris.lineRoutesUri(1), ROUTE_COLUMNS, null, null, null), 2));
        // The stops of route 2 in the order of routes_with_bus_stops ids, read from index 1, the
        // stop number.
        assertEquals(Arrays.asList("105", "106", "107", "108", "109", "110", "101"), column(resolver.query(
                RouteStopUris.routeWithBusStopUri(2), BusStopColumns.STOP_PROJECTION, null, null,
                "routes_with_bus_stops._id ASC"), 1));
        // busLinesUri gives one row per line, seven in all.
        assertEquals(7, column(resolver.query(LinesUri.busLinesUri,
                new String[] {"_id", "line_number", "order_number"}, null, null, null), 1).size());

        // Favourites: the list's cursor hears every write.
        Cursor favorites = resolver.query(BusStopContract.favoriteBusStopsUri, FavoriteBusStopColumns.PROJECTION,
                null, null, "favorite_bus_stop ASC");
        // Kept in an array so the anonymous observer can increment it.
        final int[] changes = {0};
        // With a null Handler, onChange runs directly on the thread that delivers the
        // notification, so the count is ready to read after each write.
        favorites.registerContentObserver(new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes[0]++;
            }
        });
        // Insert returns the favourite's URI keyed by the stop number, the same form used below to
        // read, update and delete it.
        assertEquals(BusStopContract.favoriteBusStopUri(105), addFavorite(105));
        try {
            addFavorite(105);
            fail("a stop is a favourite once");
        } catch (SQLException expected) {
            // UNIQUE favorite_bus_stop
        }
        // Exactly one row for stop 105 shows that the rejected second insert left no extra row.
        assertEquals(1, column(resolver.query(BusStopContract.favoriteBusStopUri(105),
                new String[] {"_id"}, null, null, null), 0).size());
        ContentValues other = new ContentValues();
        other.put("favorite_bus_stop", 103);
        // Updating through 105's URI changes the favourite to stop 103, so from then on it is
        // addressed by 103's URI.
        assertEquals(1, resolver.update(BusStopContract.favoriteBusStopUri(105), other, null, null));
        assertEquals(Arrays.asList("103"), column(resolver.query(BusStopContract.favoriteBusStopsUri,
                FavoriteBusStopColumns.PROJECTION, null, null, "favorite_bus_stop ASC"), 1));
        assertEquals(1, resolver.delete(BusStopContract.favoriteBusStopUri(103), null, null));
        // Three changes have been heard across the writes made so far.
        assertEquals(3, changes[0]);
        // Deleting a favourite that no longer exists returns 0 rather than throwing.
        assertEquals(0, resolver.delete(BusStopContract.favoriteBusStopUri(103), null, null));
        favorites.close();

        // A path under the provider's authority that matches none of its URIs.
        Uri unknown = BusSevillaAuthority.contentUri.buildUpon().appendPath("unknown").build();
        // The update, delete and query use the unknown path, while the insert targets the bus
        // stops URI. Each of the four calls must throw UnsupportedOperationException.
        Runnable[] unsupported = {
            () -> resolver.query(unknown, null, null, null, null),
            () -> resolver.insert(BusStopUris.busStopsUri, other),
            () -> resolver.update(unknown, other, null, null),
            () -> resolver.delete(unknown, null, null)
        };
        for (Runnable call : unsupported) {
            try {
                call.run();
                fail("unknown URI answered");
            } catch (UnsupportedOperationException expected) {
                // thrown for URIs the provider does not serve
            }
        }
    }

    @Test
    public void joinsAndMappedColumnsGiveTheScreensTheirColumns() {
        // routes_number counts each line's routes; type_of_line comes from the joined type.
        Cursor lines = resolver.query(LinesUri.typeOfLinesWithRoutesUri(), BusLinesColumns.busLineColumns,
                null, null, "type_of_lines.type_id ASC, order_number ASC");
        assertTrue(lines.moveToFirst());
        // Column 4 of the first row, in type order, is the name of the joined line type.
        assertEquals("Líneas circulares", lines.getString(4));
        lines.close();
        // Column 5 is the route count of each line; every line here has two routes.
        assertEquals(Arrays.asList("2", "2", "2", "2", "2", "2", "2"), column(resolver.query(
                LinesUri.typeOfLinesWithRoutesUri(), BusLinesColumns.busLineColumns, null, null, null), 5));
        // One row per line even where two routes of a line stop there (101 is on both C1 routes).
        assertEquals(Arrays.asList("1", "2", "3", "4"), column(resolver.query(LinesUri.busLinesForBusStopUri(101),
                BusLineColumns.LINE_PROJECTION, null, null, null), 1));
        // The lines with their types keep the line's _id; the types answer on their own too.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7"), column(resolver.query(
                LinesUri.busLinesUri.buildUpon().appendPath("type_of_lines").build(),
                new String[] {"_id", "line_number", "type_of_line"}, null, null, null), 0));
        // The types URI alone returns three types. With a type name appended it returns that
        // type's id, here 2.
        assertEquals(3, column(resolver.query(TypeOfLineUris.typeOfLinesUri, null, null, null, null), 0).size());
        assertEquals(Arrays.asList("2"), column(resolver.query(Uri.withAppendedPath(TypeOfLineUris.typeOfLinesUri,
                "Líneas transversales"), new String[] {"type_id"}, null, null, null), 0));

        // bus_lines_by_bus_stop lists a stop's lines in line order.
        assertEquals(Arrays.asList("C1 | C2 | 01 | 02"), column(resolver.query(BusStopUris.busStopsWithBusLinesUri(),
                BusStopColumns.STOP_PROJECTION, "bus_stop_number=?", new String[] {"101"}, null), 3));
        // The first stop of route 2 is 105, whose lines are joined as C1 | C2 | 13.
        assertEquals("C1 | C2 | 13", column(resolver.query(RouteStopUris.routeWithBusStopUri(2),
                BusStopColumns.STOP_PROJECTION, null, null, "routes_with_bus_stops._id ASC"), 3).get(0));

        // Favourites carry the stop's name and lines, and their own _id (105 was added first).
        addFavorite(105);
        // 101 is inserted second, so its favourite _id is 2, yet it sorts first by stop number.
        addFavorite(101);
        Cursor favorites = resolver.query(BusStopContract.favoriteBusStopsUri, FavoriteBusStopColumns.PROJECTION,
                null, null, "favorite_bus_stop ASC");
        assertTrue(favorites.moveToFirst());
        // row reads every column of the projection: the favourite's own _id, then the stop number,
        // name and lines.
        assertEquals(Arrays.asList("2", "101", "Prado de San Sebastián", "C1 | C2 | 01 | 02"), row(favorites));
        assertTrue(favorites.moveToNext());
        assertEquals(Arrays.asList("1", "105", "Macarena (Arco)", "C1 | C2 | 13"), row(favorites));
        favorites.close();
    }

    @Test
    public void theCallersSelectionIsAndedWithTheUrisFilter() {
        // Routes 2 and 3 asked for on line 1: only 2 belongs to it, and an OR stays inside its brackets.
        assertEquals(Arrays.asList("2"), column(resolver.query(RouteUris.lineRoutesUri(1), ROUTE_COLUMNS,
                "route_id=? OR route_id=?", new String[] {"2", "3"}, null), 1));
        // None of stop 111's lines is C1, so the added selection leaves no rows, giving an empty
        // list rather than an error.
        assertEquals(Arrays.asList(), column(resolver.query(LinesUri.busLinesForBusStopUri(111),
                BusLineColumns.LINE_PROJECTION, "bus_lines.line_number=?", new String[] {"C1"}, null), 2));

        addFavorite(101);
        ContentValues other = new ContentValues();
        other.put("favorite_bus_stop", 102);
        String[] notThisStop = {"102"};
        Uri favorite = BusStopContract.favoriteBusStopUri(101);
        // The URI selects stop 101 and the selection asks for 102. Combined by AND they match
        // nothing, so both the update and the delete report 0 rows.
        assertEquals(0, resolver.update(favorite, other, "favorite_bus_stop=?", notThisStop));
        assertEquals(0, resolver.delete(favorite, "favorite_bus_stop=?", notThisStop));
        // The favourite for 101 is left unchanged by both calls.
        assertEquals(Arrays.asList("101"), column(resolver.query(BusStopContract.favoriteBusStopsUri,
                FavoriteBusStopColumns.PROJECTION, null, null, null), 1));
    }

    /**
     * Inserts the stop as a favourite and returns the provider's URI for it; inserting the same
     * stop again throws SQLException.
     */
    private Uri addFavorite(int stop) {
        ContentValues values = new ContentValues();
        values.put("favorite_bus_stop", stop);
        return resolver.insert(BusStopContract.favoriteBusStopsUri, values);
    }

    /** The values of one column in every row, as text; closes the cursor. */
    private static List<String> column(Cursor cursor, int index) {
        List<String> values = new ArrayList<>();
        // A fresh cursor starts before the first row, so moveToNext visits every row, including
        // the first.
        while (cursor.moveToNext()) {
            values.add(cursor.getString(index));
        }
        // Closing here lets callers pass a new query inline without keeping the cursor.
        cursor.close();
        return values;
    }

    /**
     * Reads only the current row and leaves the cursor open at that position; the caller moves it
     * and closes it.
     */
    private static List<String> row(Cursor cursor) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            values.add(cursor.getString(i));
        }
        return values;
    }
}
