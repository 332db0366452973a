/*
 * Handles the rate dialog's no button. It closes the dialog it was built with and writes the same
 * preference reset as the suggestion form's close icon, which mutes prompts for the current
 * versionCode.
 */
package app.ratedialog;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {

	final Dialog dialog;
	DismissDialogListener(Dialog dialog) { this.dialog = dialog; }

	@Override public void onClick(View v) {
		dialog.dismiss();
		SharedPreferences.Editor editor = RateAppManager.prefs.edit();
		editor.putBoolean("dontshowagain", false);
		editor.putLong("launch_count",0);
		editor.putInt("submitToNextVersion",RateAppManager.versionCode);
		editor.apply();
	}
}
