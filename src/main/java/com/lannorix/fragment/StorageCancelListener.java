/*
 * Negative button of the storage permission rationale dialog: a click only cancels the dialog and
 * requests nothing.
 */
package com.lannorix.fragment;

import android.content.DialogInterface;

class StorageCancelListener implements DialogInterface.OnClickListener {
  final NavFragmentDrawer drawer;

  StorageCancelListener(NavFragmentDrawer drawer) {
      this.drawer = drawer;
  }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
