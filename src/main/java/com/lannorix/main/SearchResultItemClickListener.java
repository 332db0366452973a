package com.lannorix.main;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.lannorix.util.Config;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    SearchResultItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedKeyword = "";


        InputMethodManager inp = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inp.hideSoftInputFromWindow(activity.searchText.getApplicationWindowToken(), 0);

        String selectedValue = (String) parent.getItemAtPosition(position);
        position = -1;
        for (int iSearchCounter = 0; iSearchCounter < activity.searchKeywords.size(); iSearchCounter++) {
            String strSearchKeyword = activity.searchKeywords.get(iSearchCounter);
            if (strSearchKeyword.equals(selectedValue)) {
                position = iSearchCounter;
                break;
            }
        }

        activity.selectedKeyword = activity.searchKeywords.get(position);

        switch (Config.selectionIndex) {
            case 21:
                activity.searchTouristLocations(activity.selectedKeyword);
                break;

            case 28:
                activity.searchMapLocations(activity.selectedKeyword);
                break;

            default:
                activity.searchLocationList(activity.selectedKeyword);
                break;
        }
        // The search emptied searchKeywords; refill them so a next pick in the open box finds its value.
        activity.loadSearchKeywords();
    }
}
