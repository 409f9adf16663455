/*
 * Stand-in for AdMob's AdRequest: an ad service is not rebuilt here, so a request carries nothing
 * that the stand-in AdView would use; its Builder takes the test devices and builds it.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
