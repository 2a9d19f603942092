/*
 * Decides whether ads are shown, enabled only when Tools.isFull reports false for the application
 * context, and builds an ad request only in that case.
 */
package com.zenrivo.tinyjack.game;

import com.google.ads.AdRequest;

public class Advertising {
    public static final String TEST_DEVICE = "TEST_DEVICE_ID_PLACEHOLDER";
    public static final String UNIT_ID = "AD_UNIT_ID_PLACEHOLDER";
    public static boolean XXXads_enabled = true;

    public static boolean ads_enabled() {
        if (!Tools.isFull(ActivityBase.getInstance().getApplicationContext())) {
            return true;
        }
        return false;
    }

    public static AdRequest requestAd() {
        // Returns null when ads are off, so callers must check before loading an ad.
        if (!ads_enabled()) {
            return null;
        }
        return new AdRequest();
    }
}
