/*
 * Reads and writes the stored app version under one key of the default shared preferences. A read
 * in the same process sees a value stored by apply() at once.
 */
package com.lannorix.util.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

public class VersionPrefs {

    private static final String KEY = "AppVersion";

    // "0" when no version was stored yet
    public static String getStoredVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, "0");
    }

    public static void storeVersion(Context context, String version) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY, version).apply();
    }
}
