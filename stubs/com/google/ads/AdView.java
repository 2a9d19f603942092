// Stand-in for the ad service's banner view (com.google.ads.AdView); it never shows an ad.
package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * A banner view that fills no ad; it only remembers the last request it was asked to load.
 */
public class AdView extends View {
    private AdRequest mLastRequest;

    public AdView(Activity pActivity, AdSize pAdSize, String pAdUnitId) {
        super(pActivity);
    }

    /**
     * Load an ad for the request; no ad is filled.
     *
     * @param pAdRequest The request, may be null.
     */
    public void loadAd(AdRequest pAdRequest) {
        mLastRequest = pAdRequest;
    }

    /**
     * @return The request given to the last loadAd (a new object per reload), or null.
     */
    public AdRequest getLastRequest() {
        // The real AdView has no such getter.
        return mLastRequest;
    }
}
