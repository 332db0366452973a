package com.lannorix.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher of the share-location search field. Any edit clears the flag that a place was
 * picked or searched, as the add-location screen's watcher does.
 */
class ShareLocationSearchWatcher implements TextWatcher {

    final ShareLocationAdapterSetup setup;

    ShareLocationSearchWatcher(ShareLocationAdapterSetup setup) {
        this.setup = setup;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        setup.location.placeSelected = "false";
    }
}
