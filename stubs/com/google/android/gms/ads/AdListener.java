/*
 * Stand-in for AdMob's AdListener: an ad service is not rebuilt here; this is the callback an
 * AdView would tell of a loaded ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
