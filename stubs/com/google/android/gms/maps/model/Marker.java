/*
 * Stand-in for the Google Maps Android API v2 Marker: a renderer is not rebuilt here; a marker
 * keeps the options it was added with and, on remove, leaves the list of the map that holds it.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final MarkerOptions options;

    private final List<Marker> mapMarkers;

    /**
     * @param mapMarkers lista de marcadores del mapa, que ya contiene o va a contener este.
     */
    public Marker(MarkerOptions options, List<Marker> mapMarkers) {
        this.options = options;
        this.mapMarkers = mapMarkers;
    }

    public void remove() {
        mapMarkers.remove(this);
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }
}
