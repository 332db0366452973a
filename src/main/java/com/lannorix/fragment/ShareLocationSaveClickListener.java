/*
 * Saves the share-location form when its save button is clicked, then shows fragment 13 and closes
 * the dialog. With fragment arguments it updates the existing entry through a Bundle; without them
 * it inserts a new LocationRecord and rebuilds the list of saved position ids. Both branches read
 * the address and note from the edit fields and the coordinates from ShareLocation's static
 * latitude and longitude, which must be non-null because toString() is called on them.
 */
package com.lannorix.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import app.location.db.LocationDao;
import app.location.model.LocationRecord;

class ShareLocationSaveClickListener implements View.OnClickListener {

    final Dialog dialog;
    final ShareLocation shareLocation;

    ShareLocationSaveClickListener(ShareLocation shareLocation, Dialog dialog) {
        this.shareLocation = shareLocation;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        shareLocation.arguments = shareLocation.getArguments();
        if (shareLocation.arguments != null) {
            // The value is read under postion_id and written under position_id; if the key is
            // absent, getInt yields 0.
            shareLocation.itemCount = shareLocation.arguments.getInt("postion_id");
            Bundle data = new Bundle();
            data.putInt("position_id", shareLocation.itemCount);
            data.putString("ADDRESS", shareLocation.addressEdit.getText().toString());
            data.putString("LATITUDE", ShareLocation.latitude.toString());
            data.putString("LONGITUDE", ShareLocation.longitude.toString());
            data.putString("IMAGE_PATH", "IMAGEPATH");
            data.putString("NOTE", shareLocation.titleEdit.getText().toString());
            data.putString("geofenceID", "IMAGEPATH");
            data.putString("reminder", "false");
            data.putString("status", "Activate");
            data.putString("expiration_time", "expiration_time");
            shareLocation.locationDao = new LocationDao(shareLocation.getActivity());
            shareLocation.locationDao.updateLocation(data);
            shareLocation.locationDao.noOp();
        } else {
            LocationDao locDb = new LocationDao(shareLocation.getActivity());
            LocationRecord rec = new LocationRecord();
            rec.setAddress(shareLocation.addressEdit.getText().toString());
            rec.setLatitude(ShareLocation.latitude.toString());
            rec.setLongitude(ShareLocation.longitude.toString());
            rec.setImagePath("IMAGEPATH");
            rec.setNote(shareLocation.titleEdit.getText().toString());
            rec.setStatus("Activate");
            rec.setReminder("false");
            rec.setRadius("1000");
            rec.setGeofenceId("" + System.currentTimeMillis());
            rec.setPositionId(0);
            // The return value of saveLocation becomes the string id passed on; for example, 42
            // gives "42".
            locDb.updatePositionIdById("" + locDb.saveLocation(rec));
            // The id list is rebuilt from every stored record's positionId and then persisted by
            // saveIds.
            shareLocation.idList = new ArrayList < String > ();
            shareLocation.locationList = locDb.getAllLocations();
            for (int i = 0;i < shareLocation.locationList.size();i++) {
                shareLocation.idList.add(String.valueOf(shareLocation.locationList.get(i).getPositionId()));
            }
            shareLocation.saveIds();
            locDb.noOp();
        }
        // Runs on both branches, after the database write.
        ShareLocation.hostActivity.showFragment(13, null);
        dialog.dismiss();
    }
}
