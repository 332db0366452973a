/*
 * Holds one lazily created Google Analytics instance and tracker, shared across the process
 * through static fields.
 */
package com.lannorix.main;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class Analytics extends Application {
    private static GoogleAnalytics analytics;
    private static Tracker tracker;

    /**
     * Returns null until getDefaultTracker has run at least once.
     */
    public static GoogleAnalytics getAnalytics() {
        return analytics;
    }

    /**
     * Creates the tracker on the first call only, with exception reporting, advertising-id
     * collection and automatic activity tracking turned on; later calls return the same tracker
     * and ignore their context.
     */
    public static Tracker getDefaultTracker(Context context) {
        if (tracker == null) {
            analytics = GoogleAnalytics.getInstance(context);
            tracker = analytics.newTracker("UA-00000000-0");
            tracker.enableExceptionReporting(true);
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);
        }

        return tracker;
    }
}
