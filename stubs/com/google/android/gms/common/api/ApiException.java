/*
 * Stand-in for com.google.android.gms.common.api.ApiException (play-services-base): the failure
 * of a Task from a Play services API. The real clients only talk to the Google Play services
 * app, which this machine lacks.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    protected final Status mStatus;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + status.getStatusMessage());
        mStatus = status;
    }

    public int getStatusCode() {
        return mStatus.getStatusCode();
    }
}
