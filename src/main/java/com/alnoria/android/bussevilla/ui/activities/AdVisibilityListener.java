/*
 * Makes the activity's adView visible only after an ad has loaded, so the view stays in its layout
 * state until then.
 */
package com.alnoria.android.bussevilla.ui.activities;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

class AdVisibilityListener extends AdListener {
    final BusLinesEstimatedTimeActivity activity;

    AdVisibilityListener(BusLinesEstimatedTimeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        activity.adView.setVisibility(AdView.VISIBLE);
    }
}
