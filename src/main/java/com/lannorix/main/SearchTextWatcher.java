/*
 * Live-filters the list for the current screen as the search text changes: Config.selectionIndex
 * picks one of three static adapters, and after each edit the whole text is passed to that
 * adapter's Filter.
 */
package com.lannorix.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Filter;

import com.lannorix.fragment.LocationListFragment;
import com.lannorix.fragment.TouristLocation_MapIcon_viewScreen;
import com.lannorix.fragment.TouristLocationsListFragment;
import com.lannorix.util.Config;

class SearchTextWatcher implements TextWatcher {
    final MainActivity activity;

    SearchTextWatcher(MainActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * Returns without filtering when the index is not 13, 21 or 28, or when the chosen adapter has
     * not been created yet, so typing before a list loads is ignored; for example, index 21 with
     * listAdapter set filters TouristLocationsListFragment's list.
     */
    public void afterTextChanged(Editable editable) {
        Filter filter = null;
        switch (Config.selectionIndex) {
            case 13:
                if (LocationListFragment.adapter == null) {
                    return;
                }
                filter = LocationListFragment.adapter.getFilter();
                break;
            case 21:
                if (TouristLocationsListFragment.listAdapter == null) {
                    return;
                }
                filter = TouristLocationsListFragment.listAdapter.getFilter();
                break;
            case 28:
                if (TouristLocation_MapIcon_viewScreen.locationAdapter == null) {
                    return;
                }
                filter = TouristLocation_MapIcon_viewScreen.locationAdapter.getFilter();
                break;
            default:
                return;
        }
        // Filter.filter works asynchronously and publishes its results on the UI thread; an empty
        // text is passed on as it is.
        filter.filter(editable.toString());
    }
}
