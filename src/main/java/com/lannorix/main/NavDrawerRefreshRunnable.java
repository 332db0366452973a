/*
 * Deferred action that calls openMapView on the activity's navDrawer, provided navDrawer is not
 * null.
 */
package com.lannorix.main;

class NavDrawerRefreshRunnable implements Runnable {
    final MainActivity activity;

    NavDrawerRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.navDrawer != null) {
            activity.navDrawer.openMapView();
        }
    }
}
