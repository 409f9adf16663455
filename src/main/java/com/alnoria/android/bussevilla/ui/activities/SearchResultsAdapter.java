/*
 * Binds bus stop search rows, showing number, name and lines, with a favorite checkbox on each
 * row. Each stop's favorite state is looked up once in a separate favorites cursor supplied
 * through setCursor. The result is then kept in checkedStates, which the favorite listeners and
 * the undo action also update, so rebinding a row needs no new lookup. Each row view keeps a
 * holder with its widgets and a reusable FavoriteCheckedListener.
 */
package com.alnoria.android.bussevilla.ui.activities;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alnoria.android.bussevilla.R;

import java.util.HashMap;
import java.util.Map;

class SearchResultsAdapter extends CursorAdapter {
    private LayoutInflater inflater;
    /**
     * Favorites cursor, separate from the search results cursor the adapter displays; its column 1
     * holds a favorite stop number.
     */
    private Cursor cursor;
    /**
     * Maps a bus stop number to its checked state; it is package-visible so the listeners can
     * write to it.
     */
    Map<Integer, Boolean> checkedStates;
    final SearchActivity activity;
    
    public SearchResultsAdapter(SearchActivity activity, Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        checkedStates = new HashMap<Integer, Boolean>();
    }
    final void clearCheckedStates() {
    	checkedStates.clear();
    }
    /**
     * Scans the favorites cursor from its first row and stops at the first match; an empty cursor
     * gives false. For example, with favorites 12, 40 and 7 and busStop 40, it stops on the second
     * row and returns true.
     */
    private boolean isFavorite(int busStop) {
    	boolean favorite = false;
    	if(cursor.moveToFirst()) {
        	do {
    			favorite = (busStop == cursor.getInt(1)); 
      		} while (cursor.moveToNext() && !favorite);
    	}
		return favorite;
    }
    public void setCursor(Cursor cursor) {
    	this.cursor = cursor;
    	// The cached states came from the old favorites, so they are dropped.
    	checkedStates.clear();
    }
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        SearchResultViewHolder holder = (SearchResultViewHolder) view.getTag();
        int busStop = cursor.getInt(1);
		holder.numberView.setText("" + busStop);
		holder.nameView.setText(cursor.getString(2));
		holder.favoriteListener.setBusStop(busStop);
        String lines = cursor.getString(3);
		holder.linesView.setText(lines);
		// The listener is detached before setChecked so that restoring the state does not fire it
		// and write to the database.
		holder.favoriteBox.setOnCheckedChangeListener(null);
		// On a cache miss the lookup runs and its result is stored, so each stop is scanned at
		// most once per favorites cursor.
		if(checkedStates.containsKey(busStop)) {
			holder.favoriteBox.setChecked(checkedStates.get(busStop));
		}
		else {
			boolean favorite = isFavorite(busStop);
			holder.favoriteBox.setChecked(favorite);
			checkedStates.put(busStop, favorite);
		}
		holder.favoriteBox.setOnCheckedChangeListener(holder.favoriteListener);

	}
	@Override
	public long getItemId(int position) {
		// Reports the row's column 1 bus stop number as the id; if the superclass id is 0, this
		// returns 0.
		return (super.getItemId(position) != 0) ? ((Cursor) (getItem(position))).getInt(1) : 0;
	}
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_list_suggest_bus_stop, parent, false);
        // Creates a new holder for this view
        SearchResultViewHolder holder = new SearchResultViewHolder(this);
        
        holder.numberView = (TextView) view.findViewById(R.id.bus_stop_number);
        holder.nameView = (TextView) view.findViewById(R.id.bus_stop_name);
        holder.linesView = (TextView) view.findViewById(R.id.lines_for_bus_stop);
        holder.favoriteBox = (CheckBox) view.findViewById(R.id.btn_favorite_bus_stop);
        holder.favoriteBox.setChecked(false);
        // Initial stop for the listener; bindView replaces it each time the row is bound.
        holder.favoriteListener = new FavoriteCheckedListener(this,cursor.getInt(1));
        holder.favoriteBox.setOnCheckedChangeListener(holder.favoriteListener);
        // Associate the holder with this view
        view.setTag(holder);
        return view;
    }
}
