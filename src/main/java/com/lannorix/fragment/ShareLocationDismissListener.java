/*
 * Closes the share-location dialog it was built with; nothing is saved and the fragment reference
 * is not read.
 */
package com.lannorix.fragment;

import android.app.Dialog;
import android.view.View;

class ShareLocationDismissListener implements View.OnClickListener {

    final Dialog dialog;
    final ShareLocation shareLocation;

    ShareLocationDismissListener(ShareLocation shareLocation, Dialog dialog) {
        this.shareLocation = shareLocation;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
