/*
 * Robolectric replacement for Geocoder that reports the service as present and answers both
 * lookups from WebStandIn.addressesNear, so no network geocoder is needed.
 */
package com.lannorix;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import web.WebStandIn;

/** Android's Geocoder under Robolectric, answered from the web stand-in's place data. */
@Implements(Geocoder.class)
public class GeocoderShadow {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return WebStandIn.addressesNear(latitude, longitude, maxResults);
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        // A name search has no position, so it takes up to 1000 entries around 0,0 and keeps, in
        // order, those whose first address line contains the name ignoring case, adding none once
        // maxResults are kept.
        for (Address a : WebStandIn.addressesNear(0, 0, 1000)) {
            if (found.size() < maxResults && a.getAddressLine(0).toLowerCase().contains(name.toLowerCase())) {
                found.add(a);
            }
        }
        return found;
    }
}
