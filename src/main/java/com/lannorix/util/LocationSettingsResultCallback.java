/*
 * Handles the result of the location-settings check started by LocationTracker. When the check
 * fails with an ApiException carrying status code 6, it casts the exception to
 * ResolvableApiException. It then asks the system to show a dialog on the tracker's activity that
 * can turn the required settings on.
 */
package com.lannorix.util;

import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class LocationSettingsResultCallback implements OnCompleteListener<LocationSettingsResponse> {
    final LocationTracker tracker;

    LocationSettingsResultCallback(LocationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onComplete(Task<LocationSettingsResponse> task) {

        try {

            final LocationSettingsResponse locationSettingsResult = task.getResult(ApiException.class);

        } catch (ApiException e) {

            // status code 6: the settings can be fixed by showing a resolution dialog
            if (e.getStatusCode() == 6) {

                try {

                    ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                    // The user's choice is returned to that activity's onActivityResult with
                    // request code 19.
                    resolvableApiException.startResolutionForResult(tracker.activity, 19);

                } catch (IntentSender.SendIntentException sendEx) {

                    Log.e("Applicationsett", sendEx.toString());

                } catch (Exception e1) {

                }
            }
        }
    }
}
