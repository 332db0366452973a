/*
 * Positive-button handler for the alert built by AlertDialogHelper: it opens the system
 * location-source settings screen when the bundle asks for it, and it dismisses the dialog either
 * way.
 */
package com.lannorix.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

final class LocationSettingsClickListener implements DialogInterface.OnClickListener {

    final Bundle alertData;
    final Activity activity;

    LocationSettingsClickListener(Bundle alertData, Activity activity) {
        this.alertData = alertData;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // getInt returns 0 for a missing key, so bundles without ALERT_TYPE only dismiss the
        // dialog.
        if (alertData.getInt("ALERT_TYPE") == 10) {

            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivityForResult(intent,0);
        }
        dialog.dismiss();
    }
}
