/*
 * Stand-in for com.google.android.gms.ads.AdView (play-services-ads). Real ads are served through
 * the Google Play services app and Google's ad servers, which this machine lacks, so this banner
 * view loads nothing and shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /* No ad server to ask: nothing is loaded, so nothing is paused, resumed or released. */
    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
