/*
 * Starts an address search when Enter or the D-pad centre key goes down in the share-location
 * search box. Non-empty text is geocoded and stored as selectedPlace, with placeSelected set to
 * "true". The keyboard is hidden and the key is consumed whatever the text.
 */
package com.lannorix.fragment;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ShareLocationKeyListener implements View.OnKeyListener {

    final ShareLocation location;

    ShareLocationKeyListener(ShareLocation location) {
        this.location = location;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {

            String search = location.searchEdit.getText().toString();
            if (!search.equalsIgnoreCase("")) {
                location.placeSelected = "true";
                location.geocodeAddress(location.searchEdit.getText().toString());
                location.selectedPlace = search;
            }
            InputMethodManager inputManager = (InputMethodManager)
                    location.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(location.searchEdit.getWindowToken(),
                    0);
            return true;
        } else {
            // Key-up events and other keys fall through to normal handling.
            return false;
        }
    }
}
