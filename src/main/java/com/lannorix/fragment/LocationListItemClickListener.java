/*
 * Item click handler for the LocationListFragment list: without location permission it shows the
 * permission dialog with request code 300, otherwise it edits the record at the tapped position.
 */
package com.lannorix.fragment;

import android.view.View;
import android.widget.AdapterView;

class LocationListItemClickListener implements AdapterView.OnItemClickListener {

    final LocationListFragment fragment;

    LocationListItemClickListener(LocationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(!fragment.hasLocationPermission()){
            fragment.showPermissionDialog(300);
        }else{
            fragment.editLocation(position);
        }

    }
}
