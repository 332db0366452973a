/*
 * Stand-in for com.google.android.gms.common.ConnectionResult (play-services-base).
 * The real Play services clients only talk to the Google Play services app, which this machine
 * lacks; this stand-in keeps the result codes the app compares against.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
}
