/*
 * Key listener that saves the typed location in the owning add-location fragment when Enter or the
 * D-pad centre key is pressed.
 */
package com.lannorix.fragment;

import android.view.KeyEvent;
import android.view.View;

class EnterKeyListener implements View.OnKeyListener {

    final AddLocationsFragment fragment;

    EnterKeyListener(AddLocationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only key-down events act, so one press saves once instead of once for down and again for
        // up.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)||(keyCode==KeyEvent.KEYCODE_ENTER)) {

                fragment.saveLocation();

                // Returning true consumes the key so the view's default handling does not also
                // receive it; every other key returns false and passes through.
                return true;
            }
        }
        return false;
    }
}
