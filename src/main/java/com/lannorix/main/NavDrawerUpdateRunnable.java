/*
 * Shows fragment 45, then closes the navigation drawer if navDrawer exists; the fragment switch
 * happens in either case.
 */
package com.lannorix.main;

class NavDrawerUpdateRunnable implements Runnable {
    final MainActivity activity;

    NavDrawerUpdateRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.showFragment(45, null);
        if (activity.navDrawer != null) {
            activity.navDrawer.closeDrawer();
        }
    }
}
