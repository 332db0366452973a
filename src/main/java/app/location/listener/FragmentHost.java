/*
 * Declares the callbacks a hosting activity must implement so its screens can reach it without
 * knowing its class; each method takes only plain values, bundles, intents or a LocationRecord.
 */
package app.location.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.location.model.LocationRecord;

/** What the screens ask of the activity that hosts them (MainActivity, SuperDialogActivity). */
public interface FragmentHost {
    void showFragment(int code, Bundle args);

    void onLocationClicked(Activity activity, LocationRecord record);

    void onNotificationReceived(Context context, Bundle bundle);

    void loadTouristStates();

    void bindGeoService(Intent intent);

    void setActionBarTitle(String title);

    void onTitleChanged(String title);

    void onBackupUpdated();
}
