/*
 * Receives broadcasts on behalf of MainActivity but takes no action on them, because onReceive is
 * empty.
 */
package com.lannorix.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EmptyBroadcastReceiver extends BroadcastReceiver {
    final MainActivity activity;

    EmptyBroadcastReceiver(MainActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {

    }
}
