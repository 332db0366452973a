/*
 * Runs an address search when Enter or the D-pad centre key goes down in the search box. Non-empty
 * text is geocoded, copied into the info window's address view if one was inflated, and kept as
 * placeName, with pendingSearch set to "true". In every such key-down case the soft keyboard is
 * hidden.
 */
package com.lannorix.fragment;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class AddLocationsKeyListener implements View.OnKeyListener {

    final AddLocationsFragment fragment;

    AddLocationsKeyListener(AddLocationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {

            String search = fragment.searchEdit.getText().toString();
            if (!search.equalsIgnoreCase("")) {
                fragment.pendingSearch = "true";
                fragment.geocodeAddress(fragment.searchEdit.getText().toString());
                TextView addressView = fragment.addressView;
                if (addressView != null) {
                    addressView.setText(search);
                }
                fragment.placeName = search;
            }
            InputMethodManager inputManager = (InputMethodManager)
                    fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(fragment.searchEdit.getWindowToken(),
                    0);
            // Consumes the key even for empty text, so Enter does not reach the text field's
            // default handling; key-up events and other keys return false.
            return true;
        } else {
            return false;
        }
    }
}
