/*
 * Broadcast receiver whose onReceive only stores the delivered context in a field and reads
 * nothing from the intent.
 */
package com.lannorix.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class FatchContactsEmailsBroadCastReciver extends BroadcastReceiver {
    Context context;
    ArrayList<Object> contactList = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
    }
}
