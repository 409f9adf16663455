/*
 * Stand-in for the Google Maps Android API v2 UiSettings: a renderer is not rebuilt here, so the
 * map has no controls to switch on or off.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
