/*
 * Click handler that dismisses the dialog handed to its constructor whenever the view it is
 * attached to is clicked.
 */
package com.lannorix.fragment;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final NavFragmentDrawer drawer;
    final Dialog dialog;

    DismissDialogListener(NavFragmentDrawer navFragmentDrawer, Dialog dialog) {
        drawer = navFragmentDrawer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
