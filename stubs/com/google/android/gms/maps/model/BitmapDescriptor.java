/*
 * Stand-in for the Google Maps Android API v2 BitmapDescriptor: a renderer is not rebuilt here, so
 * it only keeps the image a marker was given (a drawable resource or a bitmap).
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final int resourceId;

    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
