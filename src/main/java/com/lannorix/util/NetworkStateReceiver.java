/*
 * Broadcast receiver that recomputes connectivity on each broadcast it receives and stores the
 * result in Config.networkConnected.
 */
package com.lannorix.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Config.networkConnected = isNetworkConnected(context);
    }



    /**
     * Returns true when any network whose type name is WIFI or MOBILE, compared ignoring case, is
     * connected. Networks of other types, such as Ethernet, are not counted, so a device connected
     * only through them yields false.
     */
    boolean isNetworkConnected(Context context) {

        boolean haveConnectedDataWifi = false;
        boolean haveConnectedDataMobile = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();

        for (NetworkInfo networkInfo : networkInfos) {
            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (networkInfo.isConnected())
                    haveConnectedDataWifi = true;
            if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (networkInfo.isConnected())
                    haveConnectedDataMobile = true;
        }

        return haveConnectedDataWifi || haveConnectedDataMobile;
    }
}
