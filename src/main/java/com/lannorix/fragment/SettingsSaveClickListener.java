/*
 * Calls saveDistance on the settings fragment and only then dismisses the given dialog, so the
 * save runs while the dialog is still showing.
 */
package com.lannorix.fragment;

import android.app.Dialog;
import android.view.View;

class SettingsSaveClickListener implements View.OnClickListener {

    final Dialog dialog;
    final Settings_fragment settingsFragment;

    SettingsSaveClickListener(Settings_fragment settingsFragment, Dialog dialog) {
        this.settingsFragment = settingsFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        settingsFragment.saveDistance();
        dialog.dismiss();
    }
}
