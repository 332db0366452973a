/*
 * Drives the search menu item: expanding reloads the keyword list and posts a focus step, and
 * collapsing hides the keyboard and empties the search field; both return true so the item does
 * expand or collapse.
 */
package com.lannorix.main;

import android.content.Context;
import android.os.Handler;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

class SearchViewExpandListener implements MenuItem.OnActionExpandListener {
    final MainActivity activity;

    SearchViewExpandListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The keyboard is hidden using the field's current window token before the text is cleared.
     */
    public boolean onMenuItemActionCollapse(MenuItem item) {
        ((InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                activity.searchText.getWindowToken(), 0);
        activity.searchText.setText("");
        return true;
    }

    public boolean onMenuItemActionExpand(MenuItem item) {
        activity.loadSearchKeywords();
        // Focus the search view field
        new Handler().post(new SearchFocusRunnable(this));
        // The Handler is bound to the calling thread's looper, so the focus step runs after the
        // current expand event finishes.
        return true;
    }
}
