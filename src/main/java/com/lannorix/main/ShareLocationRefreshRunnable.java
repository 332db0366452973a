/*
 * Deferred action that calls shareLocation on the activity's shareLocationFragment, and is skipped
 * while that fragment is null.
 */
package com.lannorix.main;

class ShareLocationRefreshRunnable implements Runnable {
    final MainActivity activity;

    ShareLocationRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.shareLocationFragment != null) {
            activity.shareLocationFragment.shareLocation();
        }
    }
}
