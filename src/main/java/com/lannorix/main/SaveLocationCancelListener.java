/*
 * Negative-button handler for the save dialog in TouristLocationDetailActivity; it only cancels
 * the dialog and saves nothing.
 */
package com.lannorix.main;

import android.content.DialogInterface;

class SaveLocationCancelListener implements DialogInterface.OnClickListener {
    final TouristLocationDetailActivity activity;

    SaveLocationCancelListener(TouristLocationDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
