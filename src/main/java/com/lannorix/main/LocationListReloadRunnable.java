/*
 * Deferred action that calls openAddLocation on the activity's locationListFragment when that
 * fragment exists, and otherwise does nothing.
 */
package com.lannorix.main;

class LocationListReloadRunnable implements Runnable {
    final MainActivity activity;

    LocationListReloadRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.locationListFragment != null) {
            activity.locationListFragment.openAddLocation();
        }
    }
}
