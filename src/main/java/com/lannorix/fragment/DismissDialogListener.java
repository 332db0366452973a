package com.lannorix.fragment;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler that only dismisses the dialog passed to it.
 */
class DismissDialogListener implements View.OnClickListener {
    final NavFragmentDrawer drawer;
    final Dialog dialog;

    DismissDialogListener(NavFragmentDrawer navFragmentDrawer, Dialog paramDialog) {
        drawer = navFragmentDrawer;
        dialog = paramDialog;
    }

    @Override
    public void onClick(View paramView) {
        dialog.dismiss();
    }
}
