/*
 * Routes a yes on the first feedback prompt to the rate dialog. It closes the prompt first, so
 * only one of the two dialogs stays on screen.
 */
package app.ratedialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class FeedbackYesListener implements View.OnClickListener {

	final Dialog dialog;
	final Activity activity;
	FeedbackYesListener(Dialog dialog, Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		RateAppManager.showRateUsDialog(activity);
	}
}
