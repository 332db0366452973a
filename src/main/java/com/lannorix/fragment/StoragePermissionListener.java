/*
 * Positive button of the storage rationale dialog: a click cancels the dialog, then has the drawer
 * request WRITE_EXTERNAL_STORAGE under the request code it was built with.
 */
package com.lannorix.fragment;

import android.content.DialogInterface;

class StoragePermissionListener implements DialogInterface.OnClickListener {
    final NavFragmentDrawer drawer;
    final int requestCode;

    StoragePermissionListener(NavFragmentDrawer drawer, int requestCode) {
        this.drawer = drawer;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        drawer.requestStoragePermission(requestCode);
    }

}
