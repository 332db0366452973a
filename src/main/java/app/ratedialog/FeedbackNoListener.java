/*
 * Routes a no on the first feedback prompt to the suggestion form. It dismisses the prompt before
 * showSuggestionDialog builds the next dialog on the same activity.
 */
package app.ratedialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class FeedbackNoListener implements View.OnClickListener {

	final Dialog dialog;
	final Activity activity;
	FeedbackNoListener(Dialog dialog, Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		RateAppManager.showSuggestionDialog(activity);
	}
}
