package com.lannorix.main;

class AdLoadRunnable implements Runnable {
    final MainActivity.UpdateTask task;

    AdLoadRunnable(MainActivity.UpdateTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        com.google.android.gms.ads.c_2.a_2 adRequestBuilder = new com.google.android.gms.ads.c_2.a_2();
        com.google.android.gms.ads.c_2 adRequest = adRequestBuilder.a();
        MainActivity.adView.a(adRequest);
    }
}
