package com.lannorix.main;

import android.content.DialogInterface;

class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final int index;

    ConfirmDialogClickListener(MainActivity activity, int pIndex) {
        this.activity = activity;
        this.index = pIndex;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.requestLocationPermissions(index);
    }
}
