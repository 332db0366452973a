/*
 * Click handler that picks the next screen from Config.selectionIndex: indices 23 and 29 show
 * fragment 14, index 15 shows fragment 13, and any other index does nothing.
 */
package com.lannorix.main;

import android.view.View;

import com.lannorix.util.Config;

class MainNavigationClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainNavigationClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        switch (Config.selectionIndex) {
            case 23:
            case 29:
                activity.showFragment(14, null);
                break;
            case 15:
                activity.showFragment(13, null);
                break;
            default:
                break;
        }
    }
}
