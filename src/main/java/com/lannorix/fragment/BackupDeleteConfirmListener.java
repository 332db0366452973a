/*
 * Deletes the chosen backup file after confirmation and resets the backup screen: the popup
 * closes, the take and restore views are shown, the title is set to take_backup, and the list is
 * reloaded.
 */
package com.lannorix.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.lannorix.gen.R;

import java.io.File;

class BackupDeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteConfirmListener listener;

    BackupDeleteConfirmListener(DeleteConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        File file = new File(listener.item.getAddress());
        file.delete();
        listener.fragment.popupWindow.dismiss();
        BackupFragment.takeBackupView.setVisibility(View.VISIBLE);
        BackupFragment.restoreBackupView.setVisibility(View.VISIBLE);
        listener.fragment.host.onTitleChanged(listener.fragment.getActivity().getResources().getString(R.string.take_backup));
        // The reload comes after the delete, so the rebuilt list no longer holds the file.
        listener.fragment.loadBackupList();
    }
}
