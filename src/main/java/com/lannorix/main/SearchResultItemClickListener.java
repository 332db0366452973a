/*
 * Handles a tap on a search suggestion: it hides the keyboard, maps the tapped text back to its
 * entry in activity.searchKeywords, and runs the search that matches the current
 * Config.selectionIndex.
 */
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


        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(activity.searchText.getApplicationWindowToken(), 0);

        // The tapped position refers to the list as shown, so the text is looked up again in
        // searchKeywords and the first equal entry wins; for example, with keywords [park, pier]
        // shown as [pier], tapping position 0 gives pier, which is found at index 1.
        String selectedValue = (String) parent.getItemAtPosition(position);
        position = -1;
        for (int index = 0; index < activity.searchKeywords.size(); index++) {
            String keyword = activity.searchKeywords.get(index);
            if (keyword.equals(selectedValue)) {
                position = index;
                break;
            }
        }

        activity.selectedKeyword = activity.searchKeywords.get(position);

        // Index 21 searches tourist locations, index 28 searches map locations, and any other
        // index searches the saved location list.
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
