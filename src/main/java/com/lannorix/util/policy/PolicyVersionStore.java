/*
 * Saves a version string under the "policy_version" key of the default shared preferences; apply()
 * writes asynchronously.
 */
package com.lannorix.util.policy;

import android.content.Context;
import android.preference.PreferenceManager;

public class PolicyVersionStore {

    private static final String KEY = "policy_version";

    public static void saveVersion(Context context, String version) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY, version).apply();
    }
}
