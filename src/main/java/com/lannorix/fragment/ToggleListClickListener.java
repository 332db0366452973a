/*
 * Click handler for the add-location action; it opens the add screen when location permission is
 * held and otherwise shows the permission dialog.
 */
package com.lannorix.fragment;

import android.view.View;

class ToggleListClickListener implements View.OnClickListener {
    final LocationListFragment fragment;

    ToggleListClickListener(LocationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.hasLocationPermission()) fragment.openAddLocation();
        else fragment.showPermissionDialog(200);
    }
}
