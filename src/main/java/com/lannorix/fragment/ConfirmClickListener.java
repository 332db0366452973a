/*
 * Dialog button handler that closes the dialog, then asks the list fragment to request location
 * permission for the index given at construction.
 */
package com.lannorix.fragment;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final LocationListFragment fragment;
    final int index;

    ConfirmClickListener(LocationListFragment locationListFragment, int index) {
        fragment = locationListFragment;
        this.index = index;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        fragment.requestLocationPermission(index);
    }
}
