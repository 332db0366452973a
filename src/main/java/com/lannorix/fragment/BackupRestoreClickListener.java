/*
 * Restore action of the backup popup: opens the restore dialog for the file bound at construction,
 * then closes the popup.
 */
package com.lannorix.fragment;

import android.view.View;

import app.location.model.NamedPlace;

class BackupRestoreClickListener implements View.OnClickListener {

    final BackupFragment fragment;
    final NamedPlace file;

    BackupRestoreClickListener(BackupFragment fragment, NamedPlace file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public void onClick(View v) {
        fragment.showRestoreDialog(file);
        fragment.popupWindow.dismiss();
    }
}
