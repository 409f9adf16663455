/*
 * Stand-in for the Google Maps Android API v2 MarkerOptions: the settings of a marker to add to
 * the stand-in GoogleMap.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;

    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }
}
