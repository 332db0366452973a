/*
 * Deferred action that makes MainActivity show fragment index 16 with no arguments.
 */
package com.lannorix.main;

class MainActivityActionRunnable implements Runnable {
    final MainActivity activity;

    MainActivityActionRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.showFragment(16, null);
    }
}
