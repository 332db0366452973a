/*
 * Stand-in for com.google.android.gms.analytics.Tracker (play-services-analytics). Real hits go
 * through the Google Play services app to Google Analytics, which this machine lacks: this tracker
 * keeps its parameters (get/set, e.g. the screen name under "&cd") and logs each hit it would send.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> params = new HashMap<>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        params.put(key, value);
    }

    public String get(String key) {
        return params.get(key);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void enableExceptionReporting(boolean enable) {
        set("exceptionReporting", String.valueOf(enable));
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        set("&ate", enabled ? "1" : "0");
    }

    public void enableAutoActivityTracking(boolean enabled) {
        set("autoActivityTracking", String.valueOf(enabled));
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(params);
        all.putAll(hit);
        Log.i("GAv4", "Hit not sent (no Google Play services): " + all);
    }
}
