/*
 * When the instance ID token is refreshed, clears the sentTokenToServer flag and starts
 * RegistrationIntentService. That service only registers while the flag is false, so clearing it
 * makes the new token get fetched, posted and subscribed again.
 */
package com.lannorix.gen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putBoolean("sentTokenToServer", false).apply();  //making false - for sending token again


        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);

    }
}
