/*
 * Attaches place suggestions to the share-location search box: first a SuggestionAdapter using
 * list_item rows, then a ShareLocationSearchWatcher that is handed this runnable.
 */
package com.lannorix.fragment;

import com.lannorix.gen.R;

import app.location.list.SuggestionAdapter;

class ShareLocationAdapterSetup implements Runnable {

    final ShareLocation location;

    ShareLocationAdapterSetup(ShareLocation location) {
        this.location = location;
    }

    @Override
    public void run() {
        location.searchEdit.setAdapter(new SuggestionAdapter(location.getActivity(), R.layout.list_item));
        /**
         * Addding TextWatcher to searchEdit
         */
        location.searchEdit.addTextChangedListener(new ShareLocationSearchWatcher(this));
    }
}
