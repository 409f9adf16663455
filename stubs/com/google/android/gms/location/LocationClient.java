/*
 * Stand-in for Google Play services' LocationClient: a device is not rebuilt here; connect reports
 * onConnected to the callbacks on the main thread, and the last location is handed on from
 * Android's LocationManager (the newest last known location of its providers).
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient implements GooglePlayServicesClient {

    private final Context context;

    private final ConnectionCallbacks callbacks;

    private boolean connected;

    public LocationClient(Context context, ConnectionCallbacks callbacks,
            OnConnectionFailedListener failedListener) {
        this.context = context;
        this.callbacks = callbacks;
    }

    @Override
    public void connect() {
        connected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A disconnect before this runs cancels the report.
                if (connected) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    @Override
    public void disconnect() {
        connected = false;
    }

    /**
     * La última ubicación conocida más reciente de los proveedores del LocationManager, o null si
     * ninguno tiene una.
     */
    public Location getLastLocation() {
        return lastKnownLocation(context);
    }

    /** Lo mismo para quien no tiene cliente, como el mapa con su capa de ubicación. */
    public static Location lastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
