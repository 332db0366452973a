/*
 * Robolectric tests for the invite share and the feedback prompt, which is driven by the
 * "rate_app" preferences launch_count, date_first_launch, dontshowagain and submitToNextVersion.
 * startAfter seeds those values, clears RateAppManager.storeUrl, starts the app and waits for
 * storeUrl to be set again, which is the sign that the background rate check has run. The prompt
 * has three stages, each found by a view it alone holds: the first yes/no dialog, the rate dialog
 * with uSureBtn, and the suggestion dialog with uSubmitBtn. Feedback sending is checked against
 * the requests recorded by WebStandIn.
 */
package com.lannorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.lannorix.fragment.LocationListFragment;
import com.lannorix.gen.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.ratedialog.RateAppManager;
import web.WebStandIn;

public class RateFlowTest extends AppTestBase {

    static final String STORE = "https://play.google.com/store/apps/details?id=com.lannorix.gen";
    /**
     * Milliseconds in a day: 86,400,000.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    private SharedPreferences rate() {
        // Mode 0 is MODE_PRIVATE.
        return app.getSharedPreferences("rate_app", 0);
    }

    /** Earlier launches as stored on the device; then the app starts and its UpdateTask has run the rate check. */
    private void startAfter(long launches, long daysAgo) {
        rate().edit().putLong("launch_count", launches)
                .putLong("date_first_launch", System.currentTimeMillis() - daysAgo * DAY).commit();
        // Cleared so that waitFor sees the value set by this start, not one left by an earlier
        // test.
        RateAppManager.storeUrl = null;
        start();
        waitFor("rate check", () -> RateAppManager.storeUrl != null);
    }

    /** The dialog showing with the given view, or null. */
    private Dialog dialogWith(int viewId) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked; null is returned when it is hidden or lacks the view,
        // which keeps stages that share button ids apart.
        return d != null && d.isShowing() && d.findViewById(viewId) != null ? d : null;
    }

    private Dialog toSuggestion() {
        // The first dialog's no button leads to the suggestion dialog.
        dialogWith(R.id.uYesBtn).findViewById(R.id.uNoBtn).performClick();
        idle();
        return dialogWith(R.id.uSubmitBtn);
    }

    private Dialog suggestionDialog() {
        // Six earlier launches, six days back, make this start the seventh, so the prompt is due.
        startAfter(6, 6);
        return toSuggestion();
    }

    private void assertAnsweredForThisVersion() {
        // After any answer the count restarts at 0 and submitToNextVersion is 1; dontshowagain is
        // read with default true so a missing key fails.
        assertEquals(0, rate().getLong("launch_count", -1));
        assertEquals(1, rate().getInt("submitToNextVersion", 0));
        assertFalse(rate().getBoolean("dontshowagain", true));
    }

    /** Screen code 32 shares the invite text and the store link; the screen stays. */
    @Test
    public void inviteSharesTextAndStoreLink() {
        start();
        // Screen code 32 starts a share chooser instead of changing the screen.
        activity.showFragment(32, null);
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the invitefriend string, a newline, then the store link.
        assertEquals(activity.getString(R.string.invitefriend) + "\n" + STORE, share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(screen() instanceof LocationListFragment);
    }

    /** The 7th launch, 5 or more days after the first, shows the feedback prompt. */
    @Test
    public void seventhLaunchAfterFiveDaysPrompts() {
        startAfter(6, 5);
        // Six stored launches plus this start make 7.
        assertEquals(7, rate().getLong("launch_count", 0));
        Dialog prompt = dialogWith(R.id.uYesBtn);
        assertTrue(prompt != null && prompt.findViewById(R.id.uNoBtn) != null);
    }

    /** Fewer launches or fewer days show nothing but count; the first launch stores its date. */
    @Test
    public void promptWaitsForLaunchesAndDays() {
        // Only the sixth launch, so nothing shows even 30 days after the first.
        startAfter(5, 30);
        assertEquals(6, rate().getLong("launch_count", 0));
        assertNull(dialogWith(R.id.uYesBtn));

        // With no stored values, promptIfDue counts launch 1 and stores the current time as the
        // first date.
        rate().edit().clear().commit();
        RateAppManager.promptIfDue(activity);
        assertEquals(1, rate().getLong("launch_count", 0));
        assertTrue(rate().getLong("date_first_launch", 0) > System.currentTimeMillis() - DAY);

        // 20 launches but only 4 days is still too early: both the launch and the day thresholds
        // must be met.
        rate().edit().putLong("launch_count", 20).putLong("date_first_launch", System.currentTimeMillis() - 4 * DAY).commit();
        RateAppManager.promptIfDue(activity);
        assertEquals(21, rate().getLong("launch_count", 0));
        assertNull(dialogWith(R.id.uYesBtn));
    }

    /** "yes" leads to the rate dialog; "rate now" opens the app's store page and stops the prompt for good. */
    @Test
    public void rateNowOpensStoreAndStopsPrompting() {
        startAfter(6, 6);
        // The first dialog's own yes button leads to the rate dialog.
        dialogWith(R.id.uYesBtn).findViewById(R.id.uYesBtn).performClick();
        idle();
        Dialog rateUs = dialogWith(R.id.uSureBtn);
        rateUs.findViewById(R.id.uSureBtn).performClick();
        assertFalse(rateUs.isShowing());
        assertTrue(rate().getBoolean("dontshowagain", false));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
    }

    /** "no", and the rules that keep the prompt away: don't show again, answered for this version. */
    @Test
    public void declinedOrAnsweredPromptIsNotShownAgain() {
        startAfter(6, 6);
        dialogWith(R.id.uYesBtn).findViewById(R.id.uYesBtn).performClick();
        idle();
        Dialog rateUs = dialogWith(R.id.uSureBtn);
        // uNoBtn also exists on the rate dialog; here it declines rating.
        rateUs.findViewById(R.id.uNoBtn).performClick();
        assertFalse(rateUs.isShowing());
        assertAnsweredForThisVersion();

        // While submitToNextVersion is 1, promptIfDue does not even count the launch, so the value
        // stays 10.
        rate().edit().putLong("launch_count", 10).commit();
        RateAppManager.promptIfDue(activity);
        assertEquals(10, rate().getLong("launch_count", 0));

        // dontshowagain alone also stops counting and showing, even with the version flag cleared.
        rate().edit().putBoolean("dontshowagain", true).putInt("submitToNextVersion", 0).commit();
        RateAppManager.promptIfDue(activity);
        assertEquals(10, rate().getLong("launch_count", 0));
        assertNull(dialogWith(R.id.uYesBtn));
    }

    /** "no" leads to the suggestion dialog; submit sends it to feedbackUrl; both submit and close reset the prompt. */
    @Test
    public void suggestionIsSentToFeedbackUrl() {
        Dialog dialog = suggestionDialog();
        ((EditText) dialog.findViewById(R.id.uEmailId)).setText("asha@mail.example");
        ((EditText) dialog.findViewById(R.id.uSuggestion)).setText("Add a dark map & more");
        dialog.findViewById(R.id.uSubmitBtn).performClick();
        // Sending is asynchronous and the dialog closes once it is done.
        waitFor("feedback sent", () -> !dialog.isShowing());
        String sent = WebStandIn.requests.toString();
        // The query is percent-encoded: the e-mail's @ as %40, spaces as %20 and & as %26;
        // app_name carries a "-1" suffix.
        assertTrue(sent, sent.contains("http://ratedialog.example/SubmitFeedback.php?email_to="));
        assertTrue(sent, sent.contains("email_from=asha%40mail.example"));
        assertTrue(sent, sent.contains("feedback=Add%20a%20dark%20map%20%26%20more"));
        assertTrue(sent, sent.contains("app_name=Pin%20Locations-1"));
        assertAnsweredForThisVersion();

        // Restores a due state so a second round can check that the close icon also counts as an
        // answer.
        rate().edit().clear().putLong("launch_count", 6).putLong("date_first_launch", System.currentTimeMillis() - 6 * DAY).commit();
        RateAppManager.promptIfDue(activity);
        Dialog again = toSuggestion();
        again.findViewById(R.id.uCloseIcon).performClick();
        assertFalse(again.isShowing());
        assertAnsweredForThisVersion();
    }

    /** An invalid or empty e-mail, or a blank suggestion, is marked on its field and nothing is sent. */
    @Test
    public void invalidEmailOrEmptySuggestionIsNotSent() {
        Dialog dialog = suggestionDialog();
        EditText email = dialog.findViewById(R.id.uEmailId);
        EditText text = dialog.findViewById(R.id.uSuggestion);
        text.setText("Nice app");
        // Empty, no domain and no @ each must be rejected.
        for (String bad : new String[]{"", "asha@", "asha mail.example"}) {
            email.setText(bad);
            // Clearing the old error makes each check see the error set by this click.
            email.setError(null);
            dialog.findViewById(R.id.uSubmitBtn).performClick();
            // The bad value is the failure message, so a failing case names its input.
            assertEquals(bad, activity.getString(R.string.invalid_email_address), String.valueOf(email.getError()));
        }
        email.setText("asha@mail.example");
        // A suggestion of spaces only counts as blank.
        text.setText("   ");
        dialog.findViewById(R.id.uSubmitBtn).performClick();
        assertEquals(activity.getString(R.string.writeSuggestion), String.valueOf(text.getError()));
        idle();
        assertTrue(dialog.isShowing());
        assertFalse(WebStandIn.requests.toString(), WebStandIn.requests.toString().contains("SubmitFeedback"));
        // Still 7: a rejected submit does not reset the launch count.
        assertEquals(7, rate().getLong("launch_count", 0));
    }
}
