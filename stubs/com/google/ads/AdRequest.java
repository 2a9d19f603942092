// Stand-in for the ad service's ad request (com.google.ads.AdRequest).
package com.google.ads;

/**
 * A request for an ad; it carries nothing.
 */
public class AdRequest {
    public AdRequest() {
    }
}
