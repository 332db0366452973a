/*
 * Dialog button handler that cancels its dialog and does nothing more with the list fragment it
 * holds.
 */
package com.lannorix.fragment;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final LocationListFragment fragment;

    CancelClickListener(LocationListFragment locationListFragment) {
        fragment = locationListFragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
