/*
 * Fills the static fields of RateAppManager with a store link, a feedback address, the app name,
 * invite text from resources and the version code, then calls promptIfDue, which decides whether a
 * prompt is shown.
 */
package com.lannorix.main;

import app.ratedialog.RateAppManager;
import app.ratedialog.util.AppVersion;

import com.lannorix.gen.R;

class InviteFriendRunnable implements Runnable {
    final MainActivity.UpdateTask task;

    InviteFriendRunnable(MainActivity.UpdateTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        RateAppManager.storeUrl = "https://play.google.com/store/apps/details?id=com.lannorix.gen";
        RateAppManager.recipientEmail = "feedback@placeapp.example";
        RateAppManager.appName = "Pin Locations";
        RateAppManager.extraText = task.activity.getResources().getString(R.string.invitefriend);
        RateAppManager.versionCode = AppVersion.getVersionCode(task.activity);
        // The fields are static, so the values set above stay in place for any later
        // RateAppManager use in the process.
        RateAppManager.promptIfDue(task.activity);
    }
}
