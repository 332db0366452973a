/*
 * Cancels the delete-confirmation dialog; the backup file and the popup are left as they are.
 */
package com.lannorix.fragment;

import android.content.DialogInterface;

class BackupDialogCancelListener implements DialogInterface.OnClickListener {
    final DeleteConfirmListener listener;

    BackupDialogCancelListener(DeleteConfirmListener deleteConfirmListener) {
        this.listener =  deleteConfirmListener;
    }

    @Override
    public void onClick(DialogInterface dialog,int which) {
        dialog.cancel();
    }
}
