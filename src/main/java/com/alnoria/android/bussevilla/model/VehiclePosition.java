package com.alnoria.android.bussevilla.model;

/**
 * A bare position in WGS84 degrees, used for the vehicles of a line shown on the map.
 */
public class VehiclePosition {

    private double latitude;
    private double longitude;

    public VehiclePosition(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
