/*
 * Handles the suggestion form's close icon. It dismisses the shared suggestion dialog and stores
 * counters that keep promptIfDue silent until versionCode changes.
 */
package app.ratedialog;

import android.content.SharedPreferences;
import android.view.View;

final class CloseSuggestionListener implements View.OnClickListener {

	@Override public void onClick(View v) {
		RateAppManager.suggestionDialog.dismiss();
		SharedPreferences.Editor editor = RateAppManager.prefs.edit();
		editor.putBoolean("dontshowagain", false);
		editor.putLong("launch_count",0);
		editor.putInt("submitToNextVersion", RateAppManager.versionCode);
		editor.apply();
	}
}
