/*
 * Stand-in for com.google.android.gms.analytics.HitBuilders (play-services-analytics): builds the
 * parameters of a hit for Tracker.send. Real hits go through the Google Play services app to
 * Google Analytics, which this machine lacks.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
