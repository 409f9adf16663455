/*
 * Keeps a route row's checkbox and listener on the row view, so a recycled row gets a new position
 * rather than a new listener.
 */
package com.alnoria.android.bussevilla.ui.activities;

import android.widget.CheckBox;

class RouteViewHolder {
	final RouteAdapter adapter;
	CheckBox checkBox;
	RouteCheckedListener listener;

	RouteViewHolder(RouteAdapter adapter) {
		this.adapter = adapter;
	}

}
