// Stand-in for the ad service's banner size (com.google.ads.AdSize).
package com.google.ads;

/**
 * The size of a banner.
 */
public final class AdSize {
    /** The standard banner. */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
