/*
 * Stand-in for com.google.android.gms.iid.InstanceID (play-services-iid). Real tokens are issued by
 * the Google Play services app and Google's servers, which this machine lacks; here each
 * (authorized entity, scope) gets a random token made once and kept on the device
 * (SharedPreferences "instance_id"), so it stays the same until the app's data is cleared.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private static InstanceID instance;

    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("instance_id", Context.MODE_PRIVATE);
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null)
            instance = new InstanceID(context);
        return instance;
    }

    public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String key = "token|" + authorizedEntity + "|" + scope;
        String token = prefs.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(key, token).apply();
        }
        return token;
    }
}
