/*
 * Dialog button handler that closes its dialog with dismiss, so no cancel listener on that dialog
 * runs, unlike with cancel.
 */
package com.lannorix.fragment;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final BackupFragment fragment;

    DismissListener(BackupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
