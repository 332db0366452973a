/*
 * Stand-in for com.google.android.gms.location.LocationSettingsResponse (play-services-location):
 * the answer of a successful settings check. The real check is done by the Google Play services
 * app, which this machine lacks.
 */
package com.google.android.gms.location;

public class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
