/*
 * Deferred action that refreshes the adapter of MainActivity's locationListFragment, doing nothing
 * while that fragment is null.
 */
package com.lannorix.main;

class LocationListRefresher implements Runnable {
    final MainActivity activity;

    LocationListRefresher(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.locationListFragment != null) {
            activity.locationListFragment.refreshAdapter();
        }
    }
}
