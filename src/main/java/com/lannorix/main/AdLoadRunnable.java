/*
 * Builds an ad request with default settings and loads it into the static MainActivity.adView,
 * which must already be set whenever this runs.
 */
package com.lannorix.main;

import com.google.android.gms.ads.AdRequest;

class AdLoadRunnable implements Runnable {
    final MainActivity.UpdateTask task;

    AdLoadRunnable(MainActivity.UpdateTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = adRequestBuilder.build();
        MainActivity.adView.loadAd(adRequest);
    }
}
