/*
 * Runs an in-app rating flow backed by the private rate_app preferences file. promptIfDue counts
 * launches for each app version; after seven launches and five days since the first one, it opens
 * a yes/no prompt. Yes leads to the rate dialog, and no leads to a full-screen suggestion form
 * whose submit button posts feedback through SubmitFeedbackTask. The static fields are shared
 * state: the dialogs and listeners read the public ones, so those must hold values before the flow
 * starts. prefs is reassigned by each entry point that opens it, and suggestionDialog links the
 * form to its close listener and to the task that dismisses it.
 */
package app.ratedialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.ratedialog.network.FeedbackSender;

@SuppressWarnings({"unused", "WeakerAccess"})
public class RateAppManager {

	// Set by promptIfDue, showRateUsDialog and showSuggestionDialog to the rate_app file; every
	// click listener in this package writes through this same reference.
	static SharedPreferences prefs;
	// Passed as params[0] to SubmitFeedbackTask, which hands it together with the query string to
	// FeedbackSender.submit.
	public static String feedbackUrl = "http://ratedialog.example/SubmitFeedback.php";
	public static String recipientEmail;
	public static String appName;
	public static String storeUrl;
	public static String extraText;
	// Compared with the stored submitToNextVersion. Both default to 0, so while this is left at 0,
	// promptIfDue returns before it counts any launch.
	public static int versionCode;
	// Replaced by each showSuggestionDialog call; CloseSuggestionListener and
	// SubmitFeedbackTask.onPostExecute dismiss whichever dialog it holds at that moment.
	public static Dialog suggestionDialog;


	// region ######################################### LAUNCH CHECK ############################--
	public static void promptIfDue(Activity activity) {

		prefs = activity.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
		// Returns before touching any counter, so once the rate link has been followed no further
		// launches are counted.
		if (prefs.getBoolean("dontshowagain", false))
			return;

		SharedPreferences.Editor editor = prefs.edit();

		// getInt throws ClassCastException when the key holds another type; the catch lets the
		// launch still be counted instead of crashing.
		try{
			final int lastVersionCode = prefs.getInt("submitToNextVersion", 0);

			// Check if we're about to show the same version again
			if (versionCode == lastVersionCode)
				return;

		}catch (Exception e){e.printStackTrace();}

		// Increment launch counter
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		// Launches that hit either early return above are never counted. After a listener's reset,
		// counting restarts at 1 only once versionCode differs from the stored value.
		editor.putLong("launch_count", launchCount);

		// Get date of first launch
		Long firstLaunchDate = prefs.getLong("date_first_launch", 0);
		// First launch, initiate date in preferences
		if (firstLaunchDate == 0) {
			// Recorded only on the first counted launch, and no listener resets it, so the
			// five-day wait is measured from that moment across all later versions.
			firstLaunchDate = System.currentTimeMillis();
			// Example: 1000*60*60*24*5 is 432,000,000 ms, which fits in an int. With a first
			// launch at time T, the prompt appears on the seventh counted launch made at
			// T+432,000,000 or later. Once both conditions hold, every later launch prompts again
			// until a listener writes submitToNextVersion or dontshowagain.
			editor.putLong("date_first_launch", firstLaunchDate);
		}

		// Prompt user check if due
		if (launchCount >= 7 && firstLaunchDate + (1000 * 60 * 60 * 24 * 5) <= System.currentTimeMillis())
			showFeedbackPrompt(activity);

		// Written even when the prompt was shown, so the new count and the first-launch date
		// persist; apply saves asynchronously.
		editor.apply();
	}
	// endregion ########################################################################--

	/* Invite a friend: share chooser with the invite text and the store link */
	public static void shareApp(Activity activity) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		// A null extraText or storeUrl is joined as the text "null" by string concatenation.
		share.putExtra(Intent.EXTRA_TEXT, extraText + "\n" + storeUrl);
		// appName becomes the chooser's title.
		activity.startActivity(Intent.createChooser(share, appName));
	}


	// region ######################################### DIALOGS #################################--
	public static void showFeedbackPrompt(Activity activity) {
		// Built fresh on each call and never stored, so only the yes and no listeners hold a
		// reference that can close it.
		final Dialog feedbackDialog = new Dialog(activity);
		feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		feedbackDialog.setContentView(LayoutIds.app_feedback);

		// findViewById returns null when the id is missing from the layout, and setOnClickListener
		// below would then throw NullPointerException.
		TextView yesButton = feedbackDialog.findViewById(ViewIds.uYesBtn);
		TextView noButton = feedbackDialog.findViewById(ViewIds.uNoBtn);

		yesButton.setOnClickListener(new FeedbackYesListener(feedbackDialog, activity));
		noButton.setOnClickListener(new FeedbackNoListener(feedbackDialog, activity));

		feedbackDialog.show();
	}

	/*Rate Us */
	public static void showRateUsDialog(Activity activity)
	{
		// Reopens the preferences so the rate dialog's listeners can write even when this method
		// is called without promptIfDue.
		prefs = activity.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
		final Dialog rateDialog = new Dialog(activity);
		rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		rateDialog.setContentView(LayoutIds.rate_us);
		rateDialog.getWindow().getAttributes().windowAnimations = StyleIds.SlideLeftAnimation; //style id

		TextView rateNow = rateDialog.findViewById(ViewIds.uSureBtn);
		TextView noButton = rateDialog.findViewById(ViewIds.uNoBtn);

		noButton.setOnClickListener(new DismissDialogListener(rateDialog));
		rateNow.setOnClickListener(new RateNowListener(rateDialog, activity));

		rateDialog.show();
	}

	/* Suggestion dialog When user want to improve our app */
	public static void showSuggestionDialog(Activity activity)
	{
		prefs = activity.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
		// Stored in the static field because CloseSuggestionListener and SubmitFeedbackTask reach
		// it from outside this method.
		suggestionDialog = new Dialog(activity);
		suggestionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		suggestionDialog.setContentView(LayoutIds.write_suggestions);
		// MATCH_PARENT on both axes makes the form fill the screen.
		suggestionDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		suggestionDialog.getWindow().getAttributes().windowAnimations = StyleIds.SlideRightDialogAnimation; //style id


		final ImageView closeIcon = suggestionDialog.findViewById(ViewIds.uCloseIcon);
		final EditText emailField = suggestionDialog.findViewById(ViewIds.uEmailId);
		final EditText suggestionField = suggestionDialog.findViewById(ViewIds.uSuggestion);
		TextView submitSuggestionBtn=suggestionDialog.findViewById(ViewIds.uSubmitBtn);
		emailField.setFocusable(true);
		// Keeps the soft keyboard shown with the form, so the email field can be typed into
		// straight away.
		suggestionDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		closeIcon.setOnClickListener(new CloseSuggestionListener());

		// The listener receives the two fields rather than their text, so it reads whatever has
		// been typed at the moment of the click.
		submitSuggestionBtn.setOnClickListener(new SubmitFeedbackListener(emailField, activity, suggestionField));
		suggestionDialog.show();
	}

	// region ######################################## SUBMIT FEEDBACK TASK #####################--
	@SuppressLint("StaticFieldLeak")
	public static class SubmitFeedbackTask extends AsyncTask<String, Void, String>
	{
		/**
		 * Holds the query string, not the base address; the base address arrives as params[0] of
		 * execute.
		 */
		String url = "";
		Activity activity;
		ProgressDialog progressDialog;

		public SubmitFeedbackTask(String url, Activity activity) {
			this.url = url;
			this.activity = activity;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			// Only the first execute argument is read; calling execute with no arguments would
			// throw ArrayIndexOutOfBoundsException here.
			String baseUrl = params[0];
			try {
				result = new FeedbackSender().submit(baseUrl, url);
			}
			catch (Exception e)
			{
				// Any failure is logged and turned into an empty result, so onPostExecute runs the
				// same way whether the send worked or not.
				Log.d("Background Task", e.toString() );
				result = "";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// progressDialog stays null only if onPreExecute did not run; the isShowing check
				// skips a dialog that is already closed.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// The form closes only after the request ends. The catch stops any exception
				// thrown while dismissing from escaping this UI-thread callback.
				suggestionDialog.dismiss();
			}catch (Exception e){e.printStackTrace();}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Runs on the UI thread before doInBackground, so the progress dialog is already
			// showing when the request starts.
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("Please Wait...");
			// Touches outside do not close it; it stays open until onPostExecute dismisses it.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}
	// endregion SUBMIT FEEDBACK TASK ##########################################################--
	// endregion ########################################################################--
}
