/*
 * Handles a tap on a backup entry's delete control by building and showing a confirmation dialog
 * titled with the entry's name and marked with the file icon. The dialog is not cancelable, so
 * back presses and outside taps do nothing and the user must press yes or no. The yes button is
 * handled by BackupDeleteConfirmListener and the no button by BackupDialogCancelListener. Both are
 * given this listener, which carries the fragment and the item.
 */
package com.lannorix.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.lannorix.gen.R;

import app.location.model.NamedPlace;

class DeleteConfirmListener implements View.OnClickListener {
    final NamedPlace item;
    final BackupFragment fragment;

    DeleteConfirmListener(BackupFragment fragment, NamedPlace item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);
        builder.setTitle(item.getName());
        builder.setIcon(R.drawable.file_icon);
        builder
                .setMessage(
                        fragment.context.getResources()
                                .getString(R.string.sure_to_delete))
                .setCancelable(false)
                .setPositiveButton(
                        fragment.context.getResources().getString(
                                R.string.yes),
                        new BackupDeleteConfirmListener(this))
                .setNegativeButton(
                        fragment.context.getResources().getString(
                                R.string.no),
                        new BackupDialogCancelListener(this));
        final AlertDialog alert = builder.create();
        alert.show();
    }
}
