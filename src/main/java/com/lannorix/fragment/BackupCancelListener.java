/*
 * Dialog button handler that cancels its dialog, which also runs any cancel listener set on that
 * dialog before it closes.
 */
package com.lannorix.fragment;

import android.content.DialogInterface;

class BackupCancelListener implements DialogInterface.OnClickListener {
    final BackupFragment fragment;

    BackupCancelListener(BackupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();

    }
}
