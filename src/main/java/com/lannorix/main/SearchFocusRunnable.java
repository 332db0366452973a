/*
 * Runs after the search action view expands: it forces the soft keyboard open for the search
 * field's window and then gives that field focus, reaching the activity through the expand
 * listener.
 */
package com.lannorix.main;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class SearchFocusRunnable implements Runnable {
    final SearchViewExpandListener parentListener;

    SearchFocusRunnable(SearchViewExpandListener listener) {
        this.parentListener = listener;
    }

    public void run() {
        InputMethodManager inputManager = (InputMethodManager)
                parentListener.activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which
        // onMenuItemActionCollapse does.
        inputManager.toggleSoftInputFromWindow(
                parentListener.activity.searchText.getApplicationWindowToken(),
                InputMethodManager.SHOW_FORCED, 0);
        parentListener.activity.searchText.requestFocus();
    }
}
