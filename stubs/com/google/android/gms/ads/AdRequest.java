/*
 * Stand-in for com.google.android.gms.ads.AdRequest (play-services-ads). Real ads are served
 * through the Google Play services app and Google's ad servers, which this machine lacks.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
