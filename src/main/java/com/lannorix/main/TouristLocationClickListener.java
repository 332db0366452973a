/*
 * Saves the detail activity's current place as a new location row when the dialog button is
 * pressed, then rebuilds the activity's savedIds from the position id of every stored row and has
 * the activity persist them. It reads cityName, latitude, longitude and name from the activity and
 * overwrites its locations and savedIds fields.
 */
package com.lannorix.main;

import android.content.DialogInterface;

import java.util.ArrayList;

import app.location.db.LocationDao;
import app.location.model.LocationRecord;

class TouristLocationClickListener implements DialogInterface.OnClickListener {

    final TouristLocationDetailActivity activity;

    TouristLocationClickListener(TouristLocationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        LocationDao locationDao = new LocationDao(activity);
        LocationRecord locationRecord = new LocationRecord();
        locationRecord.setAddress("" + activity.cityName);
        locationRecord.setLatitude("" + activity.latitude);
        locationRecord.setLongitude("" + activity.longitude);
        locationRecord.setImagePath("IMAGEPATH");
        locationRecord.setNote("" + activity.name);
        locationRecord.setStatus("Activate");
        locationRecord.setReminder("false");
        locationRecord.setRadius("1000");
        locationRecord.setGeofenceId("" + System.currentTimeMillis());
        locationRecord.setPositionId(0);

        int dataId = (int) locationDao.saveLocation(locationRecord);
        // The row is saved with position id 0, and its generated id, narrowed from long to int, is
        // then passed as text to updatePositionIdById.
        locationDao.updatePositionIdById("" + dataId);


        activity.savedIds = new ArrayList<String>();

        activity. locations = locationDao.getAllLocations();

        for (int i = 0; i < activity.locations.size(); i++) {
            activity.savedIds.add(String.valueOf(activity.locations.get(i).getPositionId()));

        }
        activity. saveIds();
        locationDao.noOp();
    }
}
