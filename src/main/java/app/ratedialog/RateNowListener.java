/*
 * Handles the rate dialog's confirm button. It closes the dialog, marks the prompt as finished,
 * then opens storeUrl through an ACTION_VIEW intent.
 */
package app.ratedialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

final class RateNowListener implements View.OnClickListener {

	final Dialog dialog;
	final Activity activity;
	RateNowListener(Dialog dialog, Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		SharedPreferences.Editor editor = RateAppManager.prefs.edit();
		// promptIfDue returns at its first check while this stays true; only the close, dismiss
		// and submit listeners write it back to false.
		editor.putBoolean("dontshowagain", true);
		editor.apply();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(RateAppManager.storeUrl)));
	}
}
