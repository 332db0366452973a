/*
 * Receiver bound to a MainActivity that, on each broadcast it gets, writes a debug log entry
 * tagged "sentToken" with the gcm_send_message string text.
 */
package com.lannorix.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.lannorix.gen.R;
import com.lannorix.util.AppUtils;

class TokenBroadcastReceiver extends BroadcastReceiver {
    /**
     * Set once by the constructor; onReceive reads that text through this activity's resources
     * rather than the passed-in context.
     */
    final MainActivity activity;

    TokenBroadcastReceiver(MainActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sentTokenToServer", false);
        AppUtils.logDebug("sentToken", activity.getResources().getString(R.string.gcm_send_message));
    }
}
