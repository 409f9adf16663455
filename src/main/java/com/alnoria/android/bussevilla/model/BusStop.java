package com.alnoria.android.bussevilla.model;

/**
 * A stop of a route drawn on the map. Favourite stops are drawn with the route marker icon.
 */
public class BusStop {

    private int number;
    private String name;
    private double latitude;
    private double longitude;
    private boolean favorite;

    public BusStop(int number, String name, double latitude, double longitude, boolean favorite) {
        this.number = number;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.favorite = favorite;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * True for a favourite stop, which gets the route marker instead of the plain stop icon.
     */
    public boolean isRouteMarker() {
        return favorite;
    }
}
