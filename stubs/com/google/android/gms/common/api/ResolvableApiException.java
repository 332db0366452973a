/*
 * Stand-in for com.google.android.gms.common.api.ResolvableApiException (play-services-base): a
 * failure the user can fix by the screen its Status's PendingIntent opens. The real clients only
 * talk to the Google Play services app, which this machine lacks.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

public class ResolvableApiException extends ApiException {

    public ResolvableApiException(Status status) {
        super(status);
    }

    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (mStatus.hasResolution())
            activity.startIntentSenderForResult(mStatus.getResolution().getIntentSender(), requestCode,
                    null, 0, 0, 0);
    }
}
