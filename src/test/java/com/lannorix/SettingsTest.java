/*
 * Robolectric tests for the settings screen (code 14), reached from the drawer's settings entry,
 * and for the screens and intents it opens. Each test starts the app, opens settings, taps entries
 * by view id and checks the resulting fragment, toolbar title, fragment arguments, started intent
 * or stored preference. Some results are posted with a delay, so later advances the main looper
 * clock. The reminder distance is kept in the "Prefs" file under SelectedDistanceValue as a metre
 * string.
 */
package com.lannorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.appsupportlibrary.Fragments.MoreAppInfoFragment;
import com.appsupportlibrary.Fragments.ReportbugFragment;
import com.appsupportlibrary.Fragments.ShareAppFragment;
import com.lannorix.fragment.AppTermsFragment;
import com.lannorix.fragment.Settings_fragment;
import com.lannorix.fragment.UserGuideFragment;
import com.lannorix.gen.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;

import app.ratedialog.config.RateDialogKeys;
import app.ratedialog.mail.EmailExtras;
import app.ratedialog.share.ShareKeys;
import web.WebStandIn;

public class SettingsTest extends AppTestBase {

    static final String STORE = "https://play.google.com/store/apps/details?id=com.lannorix.gen";

    private void openSettings() {
        start();
        activity.findViewById(R.id.Usettings).performClick();
        idle();
        assertTrue(screen() instanceof Settings_fragment);
    }

    private void tap(int id) {
        // Taps within the current screen and idles so that any fragment transaction it starts
        // completes.
        screen().getView().findViewById(id).performClick();
        idle();
    }

    private String title() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private int iconOf(int id) {
        TextView icon = screen().getView().findViewById(id);
        // Index 0 is the left compound drawable; the shadow reports the resource id it was built
        // from, which is compared with drawable ids.
        return shadowOf(icon.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    private void later(long ms) {
        // Runs main-looper tasks posted with a delay of up to ms.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The drawer's settings entry opens screen 14 with the stored distance, permission state and version. */
    @Test
    public void settingsScreenShowsDistancePermissionsAndVersion() {
        // 4000 m is shown as "4 Km" on the summary.
        app.getSharedPreferences("Prefs", 0).edit().putString("SelectedDistanceValue", "4000").commit();
        openSettings();
        assertEquals(activity.getString(R.string.settings), title());
        assertEquals("4 Km", ((TextView) screen().getView().findViewById(R.id.uReminderDistanceSummary)).getText().toString());
        assertEquals(R.drawable.arrow_right_gray, iconOf(R.id.uCheckapp_permission_icon));
        // The version line is filled in only after a delay; 600 ms is enough in these tests.
        later(600);
        assertEquals("App version 1.0", ((TextView) screen().getView().findViewById(R.id.uAppversion_TextView)).getText().toString());
    }

    /** The distance dialog saves N km as N*1000 m, never less than 1 km on release; cancel saves nothing. */
    @Test
    public void reminderDistanceIsChosenInKilometres() {
        openSettings();
        tap(R.id.uReminderDistanceLayout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar bar = dialog.findViewById(R.id.uDistanceSeekBar);
        // setProgress does not fire the tracking callbacks, so stop tracking is called by hand to
        // trigger the raise from 0 to 1 km.
        bar.setProgress(0);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("1 Km", ((TextView) dialog.findViewById(R.id.uSelectedDistance)).getText().toString());
        // Progress 3 accepted becomes "3000" in preferences and "3 Km" on the summary.
        bar.setProgress(3);
        dialog.findViewById(R.id.uAcceptbtn).performClick();
        assertFalse(dialog.isShowing());
        TextView summary = screen().getView().findViewById(R.id.uReminderDistanceSummary);
        assertEquals("3 Km", summary.getText().toString());
        assertEquals("3000", app.getSharedPreferences("Prefs", 0).getString("SelectedDistanceValue", ""));

        tap(R.id.uReminderDistanceLayout);
        dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.uDistanceSeekBar)).setProgress(7);
        // Cancel closes the dialog without saving the 7 that was set.
        dialog.findViewById(R.id.uCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("3 Km", summary.getText().toString());
        assertEquals("3000", app.getSharedPreferences("Prefs", 0).getString("SelectedDistanceValue", ""));
    }

    /** All granted gives a toast; a missing storage permission is listed, asked for (989), then the icon refreshes. */
    @Test
    public void permissionCheckAsksForMissingOnesAndRefreshes() {
        openSettings();
        tap(R.id.uCheckPermissionLayout);
        // With no permission denied, the check only shows a toast.
        assertEquals(activity.getString(R.string.all_permission_enabled), ShadowToast.getTextOfLatestToast());

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Reloading screen 14 recomputes the icon after the denial.
        activity.showFragment(14, null);
        idle();
        assertEquals(R.drawable.info_error, iconOf(R.id.uCheckapp_permission_icon));
        tap(R.id.uCheckPermissionLayout);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(rationale).getMessage().toString();
        // The rationale lists only what is missing: storage, not location.
        assertTrue(message, message.contains(activity.getString(R.string.external_storage_column)));
        assertFalse(message, message.contains(activity.getString(R.string.location_permission_column)));
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The request code must match the one passed back below.
        assertEquals(989, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int g = PackageManager.PERMISSION_GRANTED;
        // Called directly to deliver the grant; the icon refresh is delayed, hence later(600).
        activity.onRequestPermissionsResult(989, asked, new int[]{g, g, g});
        later(600);
        assertEquals(R.drawable.arrow_icon, iconOf(R.id.uCheckapp_permission_icon));
    }

    /** Tell a friend opens the share screen (23) with the store link and messages. */
    @Test
    public void tellFriendOpensShareScreen() {
        openSettings();
        tap(R.id.uTellFriend_TextView);
        assertTrue(screen() instanceof ShareAppFragment);
        assertEquals(activity.getString(R.string.recommend_app), title());
        Bundle args = screen().getArguments();
        // The url, link and web keys all carry the same store link.
        assertEquals(STORE, args.getString(ShareKeys.urlKey));
        assertEquals(STORE, args.getString(ShareKeys.linkKey));
        assertEquals(STORE, args.getString(ShareKeys.webKey));
        assertEquals(activity.getString(R.string.tellFriendMsg), args.getString(ShareKeys.messageKey));
        assertEquals(activity.getString(R.string.gPlusMsg), args.getString(ShareKeys.gPlusKey));
    }

    /** The user guide shows its HTML text under its title; the toolbar's up arrow returns to settings. */
    @Test
    public void userGuideOpensAndReturnsToSettings() {
        openSettings();
        tap(R.id.uUserGuide);
        assertTrue(screen() instanceof UserGuideFragment);
        assertEquals(activity.getString(R.string.UserGuide), title());
        String guide = ((TextView) screen().getView().findViewById(R.id.uUserGuideText)).getText().toString();
        assertTrue(guide, guide.contains("1) Location List"));
        // The guide is rendered from HTML, so no raw tags remain in the text.
        assertFalse(guide, guide.contains("<p>"));
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        // Clicks each ImageButton in the toolbar, which includes the up arrow.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle();
        assertTrue(screen() instanceof Settings_fragment);
    }

    /** Check for update opens the app's store page. */
    @Test
    public void checkForUpdateOpensStorePage() {
        openSettings();
        tap(R.id.uCheckforupdate_TextView);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Uses the market scheme rather than the https store link.
        assertEquals("market://details?id=com.lannorix.gen", intent.getDataString());
    }

    /** The privacy page loads into its WebView, hides the progress bar when loaded and follows no links. */
    @Test
    public void privacyPageShowsPolicy() {
        openSettings();
        tap(R.id.uPrivacyPolicy);
        assertTrue(screen() instanceof AppTermsFragment);
        assertEquals(activity.getString(R.string.privacy), title());
        WebView web = screen().getView().findViewById(R.id.uTermsWebView);
        assertEquals(activity.getString(R.string.privacy_policy_html), shadowOf(web).getLastLoadDataWithBaseURL().data);
        View progress = screen().getView().findViewById(R.id.uTermsProgressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Firing page-finished by hand hides the progress bar.
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        assertEquals(View.GONE, progress.getVisibility());
        // true means the WebView does not follow the link; the dynamic proxy answers every call
        // with one outside Uri, so getUrl returns a page elsewhere.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> Uri.parse("https://elsewhere.example/"))));
    }

    /** Report bug opens screen 29 with the feedback address and "<reportBug> <versionName>". */
    @Test
    public void reportBugOpensMailScreen() {
        openSettings();
        // Waits until the version name has loaded so that the subject ends with " 1.0".
        later(600);
        tap(R.id.uReportBug);
        assertTrue(screen() instanceof ReportbugFragment);
        assertEquals(activity.getString(R.string.reportBug), title());
        assertEquals("feedback@waymarks.example", screen().getArguments().getString(EmailExtras.address));
        assertEquals(activity.getString(R.string.reportBug) + " 1.0", screen().getArguments().getString(EmailExtras.subject));
    }

    /** The drawer's more-apps entry lists the web stand-in's apps, leaving out this one. */
    @Test
    public void moreAppsListsOtherApps() {
        start();
        activity.findViewById(R.id.uMore).performClick();
        idle();
        assertTrue(screen() instanceof MoreAppInfoFragment);
        assertEquals(activity.getString(R.string.moreApps), title());
        // The store argument is "GooglePlay".
        assertEquals("GooglePlay", screen().getArguments().getString(RateDialogKeys.KEY_STORE));
        final ListView list = findList((ViewGroup) screen().getView());
        // The list fills asynchronously after the apps request returns.
        waitFor("apps listed", () -> list.getAdapter().getCount() > 0);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Trip Notes", list.getAdapter().getItem(0));
        assertTrue(WebStandIn.requests.toString(), WebStandIn.requests.toString().contains("https://api.apps.example/api/ourapps"));
    }

    /**
     * Searches only the root's direct children; a nested list is not found and fails the test with
     * an AssertionError.
     */
    private ListView findList(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ListView) {
                return (ListView) root.getChildAt(i);
            }
        }
        throw new AssertionError("no list");
    }
}
