/*
 * Reverse-geocodes Config.lastLocation into a country name and stores it in the static
 * MainActivity.country, using the task's activity as the geocoder context.
 */
package com.lannorix.main;

import android.location.Address;
import android.location.Geocoder;

import com.lannorix.util.Config;

import java.util.List;
import java.util.Locale;

class CountryLookupRunnable implements Runnable {
    final MainActivity.StatesFetchTask task;

    CountryLookupRunnable(MainActivity.StatesFetchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Geocoder geocoder;
        List<Address> addresses = null;
        geocoder = new Geocoder(task.activity, Locale.getDefault());
        try {
            // Asks for at most one address; any exception, including an empty result at get(0), is
            // swallowed and leaves the previous country value in place.
            addresses = geocoder.getFromLocation(Config.lastLocation.getLatitude(), Config.lastLocation.getLongitude(), 1);
            MainActivity.country = addresses.get(0).getCountryName();
        } catch (Exception e) {
        }
    }
}
