/*
 * Deferred action that calls shareLocation on the activity's addLocationsFragment, and does
 * nothing if that fragment is null when it runs.
 */
package com.lannorix.main;

class AddLocationsRefreshRunnable implements Runnable {
    final MainActivity activity;

    AddLocationsRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.addLocationsFragment != null) {
            activity.addLocationsFragment.shareLocation();
        }
    }
}
