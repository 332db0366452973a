/*
 * Share action of the backup popup: shares the file at the bound item's address through
 * BackupFragment.shareFile, then closes the popup.
 */
package com.lannorix.fragment;

import android.view.View;

import app.location.model.NamedPlace;

class BackupShareClickListener implements View.OnClickListener {
    final BackupFragment fragment;
    final NamedPlace file;

    BackupShareClickListener(BackupFragment backupFragment, NamedPlace file) {
        this.fragment = backupFragment;
        this.file = file;
    }

    @Override
    public void onClick(View v) {

        BackupFragment.shareFile(fragment.getActivity(), file.getAddress());
        fragment.popupWindow.dismiss();
    }
}
