/*
 * Cancels the settings dialog whose button was pressed; the stored settings fragment is not used.
 */
package com.lannorix.fragment;

import android.content.DialogInterface;

class SettingsCancelListener implements DialogInterface.OnClickListener {

    final Settings_fragment settingsFragment;

    SettingsCancelListener(Settings_fragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
