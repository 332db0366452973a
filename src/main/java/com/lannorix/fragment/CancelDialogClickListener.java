package com.lannorix.fragment;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {

    final Settings_fragment fragment;

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // The dialog is closed first, then the permission request runs again.
        dialoginterface.cancel();
        fragment.requestAppPermissions();
    }

    CancelDialogClickListener(Settings_fragment settings_fragment) {
        this.fragment = settings_fragment;
    }
}
