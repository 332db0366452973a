/*
 * Cancels the dialog whose button was pressed; the stored AddLocationsFragment reference is not
 * read here.
 */
package com.lannorix.fragment;

import android.content.DialogInterface;

class AddLocationsCancelListener implements DialogInterface.OnClickListener {

    final AddLocationsFragment fragment;

    AddLocationsCancelListener(AddLocationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
