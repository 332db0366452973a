/*
 * Click handler for a LocationListFragment control: without location permission it shows the
 * permission dialog with request code 200, otherwise it opens the add-location screen.
 */
package com.lannorix.fragment;

import android.view.View;

class LocationListClickListener implements View.OnClickListener {

    final LocationListFragment fragment;

    LocationListClickListener(LocationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        if(!fragment.hasLocationPermission()){
            fragment.showPermissionDialog(200);
        }else{
            fragment.openAddLocation();
        }


    }
}
