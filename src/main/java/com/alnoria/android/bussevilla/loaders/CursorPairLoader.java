/*
 * Loads one or two content-provider cursors off the UI thread and hands them to a client as a
 * CursorPair. loadInBackground runs queryCursors on a worker thread, and the framework then passes
 * the pair to deliverResult. deliverResult keeps the pair in the result field and closes whichever
 * cursors the previous pair held that the new pair does not reuse. One ForceLoadContentObserver is
 * registered on every returned cursor, so a change in the queried data triggers a fresh load.
 * onReset and onCanceled close cursors that will never reach the client.
 */
package com.alnoria.android.bussevilla.loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import com.alnoria.android.bussevilla.database.BusStopContract;
import com.alnoria.android.bussevilla.model.CursorPair;
import com.alnoria.android.bussevilla.ui.busscreens.FavoriteBusStopColumns;

public class CursorPairLoader extends AsyncTaskLoader<CursorPair> {

    String selection;
    String[] selectionArgs;
    String[] projection;
    String sortOrder;

    Uri uri;
    /**
     * Last pair delivered to the client. Its cursors stay open while held here and are closed when
     * the pair is replaced or the loader is reset.
     */
    CursorPair result;
    /**
     * Shared by both cursors of every load. On a content change the framework class forces a
     * reload while the loader is started; otherwise it flags one that the next onStartLoading
     * picks up through takeContentChanged.
     */
    final ForceLoadContentObserver observer = new ForceLoadContentObserver();

    /**
     * When true, queryCursors adds a second cursor of favorite bus stops. The main query runs
     * either way.
     */
    boolean withFavorites;

    public CursorPairLoader(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, boolean withFavorites) {
        super(context);

        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
        this.withFavorites = withFavorites;
    }

    /**
     * Runs on the worker thread. Either cursor may be null if the provider returns none, and
     * second is never assigned when withFavorites is false, so consumers must check both fields
     * before use.
     */
    public CursorPair queryCursors() {

        Cursor mainCursor = getContext().getContentResolver().query(
                uri,
                projection,
                selection,
                selectionArgs,
                sortOrder);

        if (mainCursor != null) {
            // Ensure the cursor window is filled
            mainCursor.getCount();
            // Registering on each cursor means a later change reported for its data reaches the
            // loader through the shared observer.
            mainCursor.registerContentObserver(observer);
        }

        CursorPair result = new CursorPair();
        result.first = mainCursor;

        if (withFavorites) {
            // Favorites are always read in full, with no selection, ordered by favorite_bus_stop
            // ascending, and they get the same observer as the main cursor.
            Cursor favoritesCursor = getContext().getContentResolver().query(
                    BusStopContract.favoriteBusStopsUri,
                    FavoriteBusStopColumns.PROJECTION,
                    null,
                    null,
                    "favorite_bus_stop ASC");
            result.second = favoritesCursor;
            // Ensure the cursor window is filled.
            if (favoritesCursor != null) {
                favoritesCursor.getCount();
                favoritesCursor.registerContentObserver(observer);
            }

        }

        return result;
    }

    /**
     * Runs on the UI thread. It swaps in the new pair first, delivers it, and only then closes old
     * cursors. When onStartLoading re-delivers the held pair, each old cursor is the same object
     * as its new one, so nothing is closed.
     */
    public void deliverCursors(CursorPair data)
    {
        if ( isReset() )
        {
            // The loader has been reset; ignore the result and close its cursors.
            if (data.first != null)
            {
                data.first.close();
            }
            if (data.second != null)
            {
                data.second.close();
            }
            return;
        }

        // Hold a reference to the old data so it doesn't get garbage collected.
        // We must protect it until the new data has been delivered.
        CursorPair oldData = result;

        result = data;

        if (isStarted())
        {
            // If the Loader is in a started state, deliver the results to the
            // client. The superclass method does this for us.
            super.deliverResult(data);
        }

        // Invalidate the old data as we don't need it any more.
        if (oldData != null && oldData.first != null && oldData.first != data.first
                && !oldData.first.isClosed() )
        {
        	oldData.first.close();
        }

        if (oldData != null && oldData.second != null && oldData.second != data.second
                && !oldData.second.isClosed() )
        {
            oldData.second.close();
        }
    }

    public void closeCursors(CursorPair result)
    {
        // Accepts a null pair, null cursors and cursors that are already closed, so it works on a
        // pair that was only partly filled or partly closed.
        if ( result != null && result.first != null && !result.first.isClosed() )
        {
            result.first.close();
        }
        if ( result != null && result.second != null && !result.second.isClosed() )
        {
            result.second.close();
        }
    }

    @Override
    public CursorPair loadInBackground() {
        return queryCursors();
    }

    /* Runs on the UI thread */
    @Override
    public void deliverResult(CursorPair pair) {
        deliverCursors(pair);
    }

    /**
     * Handles a request to cancel a load.
     */
    @Override
    public void onCanceled(CursorPair pair) {
        // A cancelled load's cursors never reach the client, so they are closed here.
        closeCursors(pair);
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the cursors held by the last result.
        if ( result != null && result.first != null && !result.first.isClosed() )
        {
            result.first.close();
        }
        if ( result != null && result.second != null && !result.second.isClosed() )
        {
            result.second.close();
        }
        // Clearing the fields and result leaves onStartLoading with nothing to re-deliver, so the
        // next start forces a fresh query.
        if ( result != null )
        {
            result.first = null;
            result.second = null;
            result = null;
        }
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override protected void onStartLoading() {
        if (result != null) {
            // Deliver any previously loaded data immediately.
            deliverCursors(result);
        }

        if (takeContentChanged() || result == null) {
            // When the observer detects a change, it should call onContentChanged()
            // on the Loader, which will cause the next call to takeContentChanged()
            // to return true. If this is ever the case (or if the current data is
            // null), we force a new load.
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
    	cancelLoad();
    }
}
