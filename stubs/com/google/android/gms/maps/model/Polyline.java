/*
 * Stand-in for the Google Maps Android API v2 Polyline: a renderer is not rebuilt here; a polyline
 * keeps the options it was added with and, on remove, leaves the list of the map that holds it.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final PolylineOptions options;

    private final List<Polyline> mapPolylines;

    /**
     * @param mapPolylines lista de polilíneas del mapa, que ya contiene o va a contener esta.
     */
    public Polyline(PolylineOptions options, List<Polyline> mapPolylines) {
        this.options = options;
        this.mapPolylines = mapPolylines;
    }

    public void remove() {
        mapPolylines.remove(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(options.points);
    }

    public int getColor() {
        return options.color;
    }
}
