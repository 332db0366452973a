/*
 * Deferred action that calls refreshPermissionIcon on settingsFragment if MainActivity holds one
 * when it runs.
 */
package com.lannorix.main;

class SettingsRefreshRunnable implements Runnable {
    final MainActivity activity;

    SettingsRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.settingsFragment != null) {
            activity.settingsFragment.refreshPermissionIcon();
        }
    }
}
