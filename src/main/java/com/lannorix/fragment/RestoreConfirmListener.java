/*
 * Positive-button handler for a restore prompt. It restores the database from the chosen backup
 * entry's address, makes the take-backup and restore-backup views visible again, and sets the host
 * title to the take-backup label. It then reloads the backup list.
 */
package com.lannorix.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.lannorix.gen.R;

import app.location.model.NamedPlace;

class RestoreConfirmListener implements DialogInterface.OnClickListener {
    final NamedPlace item;
    final BackupFragment fragment;

    RestoreConfirmListener(BackupFragment fragment, NamedPlace item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        fragment.restoreDatabase(item.getAddress());
        BackupFragment.takeBackupView.setVisibility(View.VISIBLE);
        BackupFragment.restoreBackupView.setVisibility(View.VISIBLE);
        fragment.host.onTitleChanged(fragment.getActivity().getResources()
                .getString(R.string.take_backup));
        fragment.loadBackupList();
    }
}
