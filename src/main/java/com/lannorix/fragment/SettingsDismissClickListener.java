/*
 * Closes the given settings dialog without saving, unlike SettingsSaveClickListener, which calls
 * saveDistance first.
 */
package com.lannorix.fragment;

import android.app.Dialog;
import android.view.View;

class SettingsDismissClickListener implements View.OnClickListener {
    final Dialog dialog;
    final Settings_fragment settingsFragment;

    SettingsDismissClickListener(Settings_fragment settingsFragment, Dialog dialog) {
        this.settingsFragment = settingsFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
