/*
 * Negative button of the location permission rationale dialog: a click only cancels the dialog and
 * asks for no permission.
 */
package com.lannorix.fragment;

import android.content.DialogInterface;

class LocationCancelListener implements DialogInterface.OnClickListener {
  final NavFragmentDrawer drawer;

  LocationCancelListener(NavFragmentDrawer drawer) {
      this.drawer = drawer;
  }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
