package com.lannorix.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * Positive button of the add-location permission dialog. It closes the dialog, then requests coarse
 * and fine location with the dialog's code (400), which MainActivity.onRequestPermissionsResult
 * follows up.
 */
class AskPermissionClickListener implements DialogInterface.OnClickListener {

    final AddLocationsFragment fragment;
    final int requestCode;

    AskPermissionClickListener(AddLocationsFragment fragment, int requestCode) {
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        ActivityCompat.requestPermissions(fragment.getActivity(),
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                requestCode);
    }
}
