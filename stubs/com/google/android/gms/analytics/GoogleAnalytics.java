/*
 * Stand-in for com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics). Real
 * hits go through the Google Play services app to Google Analytics, which this machine lacks; the
 * trackers here send nowhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
