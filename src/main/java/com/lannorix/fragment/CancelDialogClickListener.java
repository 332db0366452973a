/*
 * Dialog button handler that closes the dialog and then asks the owning settings fragment to
 * request the app's permissions again.
 */
package com.lannorix.fragment;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {

    final Settings_fragment fragment;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        fragment.requestAppPermissions();
    }

    CancelDialogClickListener(Settings_fragment settings_fragment) {
        this.fragment = settings_fragment;
    }
}
