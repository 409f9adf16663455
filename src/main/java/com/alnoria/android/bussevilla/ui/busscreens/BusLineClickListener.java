/*
 * Opens BusStopsActivity for the tapped bus line, passing the row id as the line id together with
 * the line number and name read from the row's cursor.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.alnoria.android.bussevilla.ui.activities.BusStopsActivity;

class BusLineClickListener implements AdapterView.OnItemClickListener {

    final BusLinesFragment fragment;

    BusLineClickListener(BusLinesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        Intent intent = new Intent(fragment.getActivity(), BusStopsActivity.class);
        intent.putExtra("com.alnoria.tus.fragments.BusStopsFragment.BusLineId", (int) id);

        // The adapter item must be a Cursor in BusLinesColumns order, where index 2 is line_number
        // and 3 is line_name; the long id is cast to int for the extra.
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);

        String lineNumber = cursor.getString(2);
        String lineName = cursor.getString(3);

        intent.putExtra("com.alnoria.tus.fragments.BusStopsFragment.buslinenumber", lineNumber);
        intent.putExtra("com.alnoria.tus.fragments.BusStopsFragment.buslinename", lineName);

        fragment.startActivity(intent);
    }
}
