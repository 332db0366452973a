/*
 * Validates the suggestion form and builds the feedback query from the typed email and text, fixed
 * strings and static settings. It then starts SubmitFeedbackTask with that query and writes the
 * same preference reset as the close listener.
 */
package app.ratedialog;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

final class SubmitFeedbackListener implements View.OnClickListener {

	final EditText emailField;
	final Activity activity;
	final EditText suggestionField;
	SubmitFeedbackListener(EditText emailField, Activity activity, EditText suggestionField) {
		this.emailField = emailField;
		this.activity = activity;
		this.suggestionField = suggestionField;
	}

	@Override
	public void onClick(View v) {
		// Empty text fails the first test, and anything Patterns.EMAIL_ADDRESS rejects fails the
		// second; either one sets an error on the email field and stops.
		if (emailField.getText().toString().equalsIgnoreCase("") ||
				!Patterns.EMAIL_ADDRESS.matcher(emailField.getText()).matches())
		{
			emailField.setError(activity.getResources().getString(StringIds.invalid_email_address));
			return;
		}

		String suggestion = suggestionField.getText().toString().trim();
		// Checked after trimming, so a suggestion made only of spaces counts as empty.
		if(suggestion.length() == 0)
		{
			suggestionField.setError(activity.getResources().getString(StringIds.writeSuggestion));
			return;
		}

		// User input is encoded so that characters like '&' or '=' cannot alter the query
		String query = "?email_to=" + RateAppManager.recipientEmail
				+ "&email_from=" + Uri.encode(emailField.getText().toString())
				+ "&title=" + activity.getResources().getString(StringIds.app_working_for_you)
				+ "&selected_option=" + activity.getResources().getString(StringIds.need_Improvements)
				+ "&feedback=" + Uri.encode(suggestionField.getText().toString())
				+ "&app_name=" + RateAppManager.appName + "-" + RateAppManager.versionCode;
		// Uri.encode has already turned spaces in the email and feedback into %20, so this step
		// reaches only the unencoded parts. Example: with appName "My App" and versionCode 12, the
		// tail becomes app_name=My%20App-12.
		String url = query.replaceAll(" ", "%20");
		// execute returns at once; the preference reset below runs right away, while the form
		// stays open until onPostExecute dismisses it.
		new RateAppManager.SubmitFeedbackTask(url, activity).execute(RateAppManager.feedbackUrl);

		SharedPreferences.Editor editor = RateAppManager.prefs.edit();
		editor.putBoolean("dontshowagain", false);
		editor.putLong("launch_count",0);
		editor.putInt("submitToNextVersion", RateAppManager.versionCode);
		editor.apply();
	}
}
