/*
 * Editor action listener that returns true for every action, which marks the action as handled so
 * the field's default action handling does not run.
 */
package com.lannorix.main;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final MainActivity activity;

    SearchEditorActionListener(MainActivity activity) {
        this.activity = activity;
    }

    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        return true;
    }
}
