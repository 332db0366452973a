/*
 * Positive button of the location rationale dialog: a click cancels the dialog, then has the
 * drawer request coarse and fine location under the stored request code.
 */
package com.lannorix.fragment;

import android.content.DialogInterface;

class LocationPermissionListener implements DialogInterface.OnClickListener {
    final NavFragmentDrawer drawer;
    final int requestCode;

    LocationPermissionListener(NavFragmentDrawer drawer, int requestCode) {
        this.drawer = drawer;
        this.requestCode = requestCode;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        drawer.requestLocationPermission(requestCode);
    }

}
