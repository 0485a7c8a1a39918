// Stand-in for Google Mobile Ads (not served by any registry here): no ad network, no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    // Nothing is fetched: there is no ad network.
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows nothing, unlike the real show.
     */
    public void show() {
    }
}
