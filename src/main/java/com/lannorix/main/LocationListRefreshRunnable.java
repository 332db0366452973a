/*
 * Deferred action that calls openAddLocation on the activity's locationListFragment, and is
 * skipped if that fragment is null when it runs.
 */
package com.lannorix.main;

class LocationListRefreshRunnable implements Runnable {
    final MainActivity activity;

    LocationListRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.locationListFragment != null) {
            activity.locationListFragment.openAddLocation();
        }
    }
}
