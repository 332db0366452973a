/*
 * Dialog button handler that closes its dialog and then asks MainActivity to request location
 * permissions, passing on the request code fixed at construction.
 */
package com.lannorix.main;

import android.content.DialogInterface;

class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final int requestCode;

    ConfirmDialogClickListener(MainActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.requestLocationPermissions(requestCode);
    }
}
