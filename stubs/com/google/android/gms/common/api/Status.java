/*
 * Stand-in for com.google.android.gms.common.api.Status (play-services-base): a status code, its
 * message and, when the user can fix it, the PendingIntent that does so. The real clients only
 * talk to the Google Play services app, which this machine lacks.
 */
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public final class Status {
    private final int statusCode;
    private final String statusMessage;
    private final PendingIntent pendingIntent;

    public Status(int statusCode, String statusMessage, PendingIntent pendingIntent) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.pendingIntent = pendingIntent;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public PendingIntent getResolution() {
        return pendingIntent;
    }

    public boolean hasResolution() {
        return pendingIntent != null;
    }
}
