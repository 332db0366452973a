/*
 * Robolectric tests that drive MainActivity through its screen codes, back keys, toolbar, search
 * box, permission and location-settings dialogs, version cleanup, analytics, connectivity and
 * online start. The test base supplies activity, app, start(), idle(), moveTo(), screen() and
 * waitFor(). Order matters: rows and permission or provider states are set before start() so the
 * first screen and the start path see them. Many checks read static state rather than views, such
 * as Config.selectionIndex, Config.lastLocation and the static adapters of the list fragments.
 * Network calls are recorded in WebStandIn.requests, which tests count or clear.
 */
package com.lannorix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.appsupportlibrary.Fragments.MoreAppInfoFragment;
import com.appsupportlibrary.Fragments.ReportbugFragment;
import com.appsupportlibrary.Fragments.ShareAppFragment;
import com.google.android.gms.analytics.Tracker;
import com.lannorix.fragment.AddLocationsFragment;
import com.lannorix.fragment.AppTermsFragment;
import com.lannorix.fragment.BackupFragment;
import com.lannorix.fragment.LocationListFragment;
import com.lannorix.fragment.MapViewLocationListfragment;
import com.lannorix.fragment.Settings_fragment;
import com.lannorix.fragment.ShareLocation;
import com.lannorix.fragment.TouristLocation_MapIcon_viewScreen;
import com.lannorix.fragment.TouristLocationsListFragment;
import com.lannorix.fragment.UserGuideFragment;
import com.lannorix.gen.R;
import com.lannorix.gen.RegistrationIntentService;
import com.lannorix.main.Analytics;
import com.lannorix.main.MainActivity;
import com.lannorix.util.Config;
import com.lannorix.util.prefs.VersionPrefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.location.db.LocationDao;
import app.location.model.LocationRecord;
import web.WebStandIn;

public class HomeTest extends AppTestBase {

    /**
     * Both location permissions, which the tests deny or grant on the shadow application and which
     * the app requests together.
     */
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION, FINE = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * Opens a screen by code with no arguments, then runs the main looper so the fragment
     * transaction is committed before screen() or the back stack is read.
     */
    private void go(int code) {
        activity.showFragment(code, null);
        idle();
    }

    /**
     * Visibility of the ad banner, compared with View.VISIBLE or View.GONE.
     */
    private int ad() {
        return activity.findViewById(R.id.adView).getVisibility();
    }

    private Toolbar toolbar() {
        return activity.findViewById(R.id.toolbar);
    }

    /**
     * Writes a row straight through LocationDao; coordinates are stored as strings, and the id
     * returned by saveLocation is passed back as a string to updatePositionIdById. Called before
     * start() so the list shows the row when it opens.
     */
    private void addRow(String note, String address, double lat, double lng) {
        LocationRecord record = new LocationRecord();
        record.setNote(note);
        record.setAddress(address);
        record.setLatitude(String.valueOf(lat));
        record.setLongitude(String.valueOf(lng));
        LocationDao dao = new LocationDao(app);
        long id = dao.saveLocation(record);
        dao.updatePositionIdById(String.valueOf(id));
    }

    /** Each code puts its screen in the container, on the back stack, with the ad shown or hidden. */
    @Test
    public void showFragmentOpensEachScreen() {
        // A saved row and a known position are set up first, so screens in the table open with
        // data and a location.
        addRow("Home", "Rajpath, New Delhi", DELHI_LAT, DELHI_LNG);
        start();
        moveTo(DELHI_LAT, DELHI_LNG);
        // Each entry is {screen code, expected fragment class, expected ad visibility}; for
        // example {12, AddLocationsFragment, GONE} means code 12 must hide the banner.
        Object[][] screens = {
                {13, LocationListFragment.class, View.VISIBLE}, {12, AddLocationsFragment.class, View.GONE},
                {24, ShareLocation.class, View.VISIBLE}, {45, BackupFragment.class, View.GONE},
                {21, TouristLocationsListFragment.class, View.VISIBLE}, {28, TouristLocation_MapIcon_viewScreen.class, View.GONE},
                {16, MapViewLocationListfragment.class, View.GONE}, {20, UserGuideFragment.class, View.VISIBLE},
                {14, Settings_fragment.class, View.VISIBLE}, {22, AppTermsFragment.class, View.GONE},
                {15, MoreAppInfoFragment.class, View.VISIBLE}, {23, ShareAppFragment.class, View.GONE},
                {29, ReportbugFragment.class, View.GONE}};
        // Back-stack depth after start; every go() must push exactly one entry, so the count is
        // compared with ++depth each turn.
        int depth = activity.getSupportFragmentManager().getBackStackEntryCount();
        for (Object[] s : screens) {
            go((Integer) s[0]);
            assertEquals(s[1], screen().getClass());
            assertEquals(s[0], Config.selectionIndex);
            assertEquals("ad on " + s[0], s[2], ad());
            assertEquals(++depth, activity.getSupportFragmentManager().getBackStackEntryCount());
        }
        Object shown = screen();
        // Code 32 starts a share chooser instead of replacing the screen, so the fragment shown
        // before must still be in place.
        go(32);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(shown, screen());
    }

    private View navButton() {
        // The toolbar keeps its navigation button in the private field mNavButtonView; reflection
        // reaches it so the arrow can be clicked like a user would.
        return ReflectionHelpers.getField(toolbar(), "mNavButtonView");
    }

    /** Back goes to 13 from most screens, 28 to 21, 45 while browsing reloads 45, and 13 finishes. */
    @Test
    public void backKeyFollowsTheScreen() {
        start();
        go(12);
        activity.onBackPressed();
        idle();
        assertTrue(screen() instanceof LocationListFragment);
        go(28);
        activity.onBackPressed();
        idle();
        assertTrue(screen() instanceof TouristLocationsListFragment);
        go(45);
        Object backup = screen();
        // Restoring a backup is the browsing state in which back reloads code 45 instead of
        // leaving it.
        activity.findViewById(R.id.uRestoreBackup).performClick();
        idle();
        activity.onBackPressed();
        idle();
        assertTrue(screen() instanceof BackupFragment);
        // assertNotSame proves back built a new BackupFragment rather than keeping the old one.
        assertNotSame(backup, screen());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.uTakeBackup).getVisibility());
        activity.onBackPressed();
        idle();
        assertTrue(screen() instanceof LocationListFragment);
        // On the list screen back has nothing to return to and finishes the activity at once, so
        // no idle is needed before isFinishing.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The toolbar arrow of 23 and 29 goes to settings (14), of 15 to the list (13). */
    @Test
    public void backArrowOfSupportScreens() {
        start();
        // Each pair is {screen opened, code expected after the arrow}; for example {15, 13} means
        // the arrow of 15 leads to the list.
        int[][] hops = {{23, 14}, {29, 14}, {15, 13}};
        for (int[] hop : hops) {
            go(hop[0]);
            navButton().performClick();
            idle();
            assertEquals(hop[1], Config.selectionIndex);
        }
        // The last hop ends on 13, so the list fragment is what remains shown.
        assertTrue(screen() instanceof LocationListFragment);
    }

    /** setActionBarTitle gives the title and the back icon; onTitleChanged "folder" the backup title, else the drawer toggle. */
    @Test
    public void titlesAndToolbarIcon() {
        start();
        activity.setActionBarTitle("Plain");
        assertEquals("Plain", toolbar().getTitle().toString());
        assertEquals(R.drawable.back_icon, shadowOf(toolbar().getNavigationIcon()).getCreatedFromResId());
        // 'Folder' replaces the given text with the take_backup string and keeps the back icon.
        activity.onTitleChanged("Folder");
        assertEquals(activity.getString(R.string.take_backup), toolbar().getTitle().toString());
        assertEquals(R.drawable.back_icon, shadowOf(toolbar().getNavigationIcon()).getCreatedFromResId());
        activity.onTitleChanged("Other");
        // The looper runs before checking so the drawer toggle can put its DrawerArrowDrawable
        // back as the navigation icon.
        idle();
        assertEquals("Other", toolbar().getTitle().toString());
        assertTrue(toolbar().getNavigationIcon() instanceof android.support.v7.graphics.drawable.DrawerArrowDrawable);
    }

    /** A rotation rebuilds the current screen without its arguments. */
    @Test
    public void rotationRebuildsTheScreen() {
        start();
        Bundle args = new Bundle();
        args.putString("NOTE", "x");
        // Arguments are passed to 24 only so the rebuilt screen can be shown to lack them.
        activity.showFragment(24, args);
        idle();
        Object before = screen();
        // onConfigurationChanged builds a new ShareLocation; assertNotSame and the null arguments
        // show it is not the old instance.
        activity.onConfigurationChanged(new Configuration());
        idle();
        assertTrue(screen() instanceof ShareLocation);
        assertNotSame(before, screen());
        assertNull(screen().getArguments());
    }

    private MenuItem searchItem() {
        // Runs the looper first so menu changes from the last screen switch are applied before the
        // item is read.
        idle();
        return toolbar().getMenu().findItem(R.id.uSearchEText);
    }

    private AutoCompleteTextView expandSearch() {
        MenuItem item = searchItem();
        // Expanding puts the search widget in the toolbar; the cast holds only while
        // R.id.uSearchEText uses an AutoCompleteTextView.
        item.expandActionView();
        idle();
        return (AutoCompleteTextView) item.getActionView();
    }

    private int rows() {
        // Rows left in the list fragment's static adapter after the search box filtered it.
        return LocationListFragment.adapter.getCount();
    }

    /** The search box (on 13, 21, 28 only) filters the list by substring; expand focuses it, collapse clears it. */
    @Test
    public void searchBoxFiltersTheList() {
        addRow("Home", "Rajpath, New Delhi", DELHI_LAT, DELHI_LNG);
        addRow("Office", "Connaught Place, New Delhi", 28.6315, 77.2167);
        start();
        assertTrue(searchItem().isVisible());
        AutoCompleteTextView box = expandSearch();
        assertTrue(box.hasFocus());
        // 'ffi' occurs only in the note 'Office', in neither the other note nor either address, so
        // exactly one row stays.
        box.setText("ffi");
        // Filtering is not done when setText returns, so the row count is polled.
        waitFor("filtered list", () -> rows() == 1);
        assertEquals("Office", LocationListFragment.adapter.getItem(0).getNote());
        // Collapsing empties the box, and with no filter both rows come back.
        searchItem().collapseActionView();
        assertEquals("", box.getText().toString());
        waitFor("whole list", () -> rows() == 2);
        // Settings (14) is none of 13, 21 and 28, so the search item is hidden there.
        go(14);
        assertFalse(searchItem().isVisible());
    }

    private void pick(AutoCompleteTextView box, String suggestion) {
        // Types the whole suggestion, waits until the dropdown holds exactly one match, shows it
        // and completes with row 0, so the app's item-click handling runs as on a tap.
        box.setText(suggestion);
        // With more than one match, row 0 could be a different suggestion.
        waitFor("suggestion " + suggestion, () -> box.getAdapter().getCount() == 1);
        box.showDropDown();
        idle();
        box.setListSelection(0);
        box.performCompletion();
        idle();
    }

    /** Picking a suggestion shows only the rows whose note or address equals it, also on a second pick. */
    @Test
    public void exactSearchFromTheDropdown() {
        addRow("Home", "Rajpath, New Delhi", DELHI_LAT, DELHI_LNG);
        addRow("Office", "Connaught Place, New Delhi", 28.6315, 77.2167);
        start();
        AutoCompleteTextView box = expandSearch();
        // Both addresses share the same city suffix, so a substring filter would keep both; the
        // exact pick keeps one.
        pick(box, "Connaught Place, New Delhi");
        assertEquals(1, rows());
        assertEquals("Office", LocationListFragment.adapter.getItem(0).getNote());
        // The second pick names the other row, which the first pick had filtered out, so each pick
        // filters the whole list rather than the last result.
        pick(box, "Home");
        assertEquals(1, rows());
        assertEquals("Rajpath, New Delhi", LocationListFragment.adapter.getItem(0).getAddress());
    }

    private void granted(int code, String... permissions) {
        // A new int array is all zeros and PackageManager.PERMISSION_GRANTED is 0, so every
        // permission is reported as granted; 500 ms of looper time then lets delayed follow-ups
        // run.
        activity.onRequestPermissionsResult(code, permissions, new int[permissions.length]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private AlertDialog dialog() {
        // The most recent alert dialog created in the test, so each check reads the dialog just
        // opened.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void click(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** Without location the start explains and asks (400); the drawer's map entry asks with 600; cancel closes. */
    @Test
    public void permissionDialogAsksWithItsCode() {
        // Denied before start() so the start path shows the explanation dialog.
        shadowOf(app).denyPermissions(COARSE, FINE);
        start();
        assertEquals(activity.getString(R.string.app_requried_permission), shadowOf(dialog()).getTitle().toString());
        assertEquals(activity.getString(R.string.Location_permissions), shadowOf(dialog()).getMessage().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        // The positive button asks for both permissions in one request with code 400.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(400, asked.requestCode);
        assertArrayEquals(new String[]{COARSE, FINE}, asked.requestedPermissions);
        activity.findViewById(R.id.uMaps).performClick();
        idle();
        // Cancel on the map entry's dialog closes it and requests nothing, so the last request
        // code stays 400.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
        assertEquals(400, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.findViewById(R.id.uMaps).performClick();
        // The positive button of the same dialog asks with 600.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(600, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    /** Once granted, 400 starts tracking and checks the tourist states; each other code opens its screen. */
    @Test
    public void grantedPermissionRunsTheFollowUp() {
        addRow("Home", "Rajpath, New Delhi", DELHI_LAT, DELHI_LNG);
        shadowOf(app).denyPermissions(COARSE, FINE);
        start();
        moveTo(DELHI_LAT, DELHI_LNG);
        // While permissions are denied, a location update sets no lastLocation.
        assertNull(Config.lastLocation);
        shadowOf(app).grantPermissions(COARSE, FINE);
        // Granting under code 400 starts tracking, so the next update is recorded.
        granted(400, COARSE, FINE);
        moveTo(DELHI_LAT, DELHI_LNG);
        assertEquals(DELHI_LAT, Config.lastLocation.getLatitude(), 1e-6);
        waitFor("tourist entry", () -> activity.findViewById(R.id.uTouristLocationList).getVisibility() == View.VISIBLE);
        // Requests are cleared so a second 400 grant can be shown to send the states check again,
        // as the first request after the clear.
        WebStandIn.requests.clear();
        granted(400, COARSE, FINE);
        waitFor("states check", () -> WebStandIn.requests.toString().contains("/api/states/99"));
        assertEquals("GET https://api.app.example/api/states/99", WebStandIn.requests.get(0).toString());
        // Each pair is {request code, screen opened after the grant}; for example 234 opens 16,
        // the map list. Going to 13 first makes each change visible.
        int[][] codes = {{200, 12}, {234, 16}, {600, 24}, {300, 13}};
        for (int[] c : codes) {
            go(13);
            granted(c[0], COARSE, FINE);
            assertEquals("code " + c[0], c[1], Config.selectionIndex);
        }
    }

    private void providersOff() {
        // Both providers off in the shadow LocationManager, so the app finds no source of
        // location.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    /** A fix sets lastLocation and, the country being unknown, the states check shows the tourist entry; tracking ends with the activity. */
    @Test
    public void fixesSetLastLocationAndCheckTouristStates() {
        start();
        moveTo(DELHI_LAT, DELHI_LNG);
        assertEquals(DELHI_LNG, Config.lastLocation.getLongitude(), 1e-6);
        waitFor("tourist entry", () -> activity.findViewById(R.id.uTouristLocationList).getVisibility() == View.VISIBLE);
        // The country name is set by the time the tourist entry shows.
        assertEquals("India", MainActivity.country);
        assertTrue(WebStandIn.requests.toString().contains("GET https://api.app.example/api/states/99"));
        // A second update 0.01 degrees of latitude away, about 1.1 km, must not add a request
        // within one second of looper time.
        int asked = WebStandIn.requests.size();
        moveTo(DELHI_LAT + 0.01, DELHI_LNG);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(asked, WebStandIn.requests.size());
        // Closed, the app tracks no more.
        controller.pause().stop().destroy();
        // lastLocation is cleared by hand, then 11 s of looper time pass so delayed work can run;
        // an update after that must leave it null.
        Config.lastLocation = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        moveTo(DELHI_LAT, DELHI_LNG);
        assertNull(Config.lastLocation);
    }

    /** With GPS and network off the start asks to resolve the settings (19); the share screen alerts and goes to 13. */
    @Test
    public void providersOffAskForLocationSettings() {
        providersOff();
        start();
        // The start both sends a settings-resolution request with code 19 and opens the location
        // source settings.
        assertEquals(19, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Without a provider 24 does not stay open: the list is shown with an alert.
        go(24);
        assertTrue(screen() instanceof LocationListFragment);
        assertEquals(activity.getString(R.string.noProviderAvailable), shadowOf(dialog()).getTitle().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog().isShowing());
        // Cancel starts nothing; the positive case already drained the started activity, so null
        // proves no new one.
        go(24);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private List<String> removedKeys() {
        List<String> keys = new ArrayList<>();
        // Takes 'tag' log lines beginning 'remove Key' and keeps the text after the first '>',
        // expected to be the topic prefix followed by an id.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tag")) {
            if (item.msg.startsWith("remove Key")) {
                keys.add(item.msg.substring(item.msg.indexOf(">") + 1));
            }
        }
        return keys;
    }

    /** A new version code removes the remote key of each id 0..99 without a reminder, once. */
    @Test
    public void updateCleanupRunsOncePerVersion() {
        // One row with a reminder; saved first, it is expected at id 1, so of ids 0..99 (100 keys)
        // its key is skipped and 99 remain.
        LocationRecord reminded = new LocationRecord();
        reminded.setAddress("Rajpath");
        reminded.setLatitude("28.6");
        reminded.setLongitude("77.2");
        reminded.setReminder("true");
        new LocationDao(app).saveLocation(reminded);
        start();
        List<String> keys = removedKeys();
        String prefix = Config.selectedTopicPrefix;
        assertEquals(99, keys.size());
        assertTrue(keys.contains(prefix + "0") && keys.contains(prefix + "99") && !keys.contains(prefix + "1"));
        ShadowLog.clear();
        // The version start() stored is unchanged, so this check removes nothing.
        activity.checkAppVersion();
        idle();
        assertEquals(0, removedKeys().size());
        // Storing an older version string makes the next check treat the app as new and run the
        // cleanup again.
        VersionPrefs.storeVersion(app, "0.9");
        activity.checkAppVersion();
        idle();
        assertEquals(99, removedKeys().size());
    }

    /** A screen's start sends a screen view through the app's tracker. */
    @Test
    public void screensSendScreenViews() {
        start();
        Tracker tracker = Analytics.getDefaultTracker(app);
        // &tid is the tracker's property id and &cd the screen name of the last screen view.
        assertEquals("UA-00000000-0", tracker.get("&tid"));
        assertEquals("LocationListFragment", tracker.get("&cd"));
        go(14);
        assertEquals("SettingsFragment", tracker.get("&cd"));
        // The GAv4 log must show the same screen name on its latest hit, so only the last entry is
        // checked.
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("GAv4");
        assertTrue(hits.get(hits.size() - 1).msg.contains("&cd=SettingsFragment"));
    }

    /** A connectivity broadcast records whether Wi-Fi or mobile data is connected. */
    @Test
    public void networkStateFollowsConnectivity() {
        start();
        // The connectivity state is set before each broadcast, since the receiver reads it when
        // the broadcast arrives.
        setOnline(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertFalse(Config.networkConnected);
        setOnline(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(Config.networkConnected);
    }

    private long launches() {
        // Launch counter in the 'rate_app' preferences, mode 0 (private); 0 when never written.
        return app.getSharedPreferences("rate_app", 0).getLong("launch_count", 0);
    }

    /** An online start registers for push, shows the ad and counts the launch for the rate prompt; offline does none. */
    @Test
    public void onlineStartRunsTheUpdateTask() {
        setOnline(false);
        start();
        // One second of looper time gives any start work a chance to run; offline, no service
        // starts and the count stays 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, launches());
        setOnline(true);
        start();
        // The launch count is written later than start() returns, so it is polled.
        waitFor("launch counted", () -> launches() == 1);
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, ad());
    }

    /** On 21 and 28: typing filters the places by name; a pick shows the one so named, 28 highlights it. */
    @Test
    public void searchTouristPlaces() {
        start();
        moveTo(DELHI_LAT, DELHI_LNG);
        waitFor("tourist entry", () -> activity.findViewById(R.id.uTouristLocationList).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.uTouristLocationList).performClick();
        waitFor("places", () -> TouristLocationsListFragment.listAdapter != null && TouristLocationsListFragment.listAdapter.getCount() > 1);
        // The lookup key of the place at index 1 is the name searched for.
        String name = TouristLocationsListFragment.locationItems.get(1).getLookupKey();
        AutoCompleteTextView box = expandSearch();
        // Typed without its first letter and in upper case, the name still leaves one place, so
        // the filter matches substrings ignoring case.
        box.setText(name.substring(1).toUpperCase());
        waitFor("filtered places", () -> TouristLocationsListFragment.listAdapter.getCount() == 1);
        // The pick uses the lower-cased name, yet the shown place keeps the original key, so the
        // exact pick also ignores case.
        pick(box, name.toLowerCase());
        assertEquals(name, TouristLocationsListFragment.listAdapter.getItem(0).getLookupKey());
        // The menu entry switches to the map screen, 28, whose adapter is polled until it lists
        // places.
        shadowOf(activity).clickMenuItem(R.id.uVisitLocationList);
        waitFor("map places", () -> screen() instanceof TouristLocation_MapIcon_viewScreen
                && TouristLocation_MapIcon_viewScreen.locationAdapter != null && TouristLocation_MapIcon_viewScreen.locationAdapter.getCount() > 1);
        pick(expandSearch(), name);
        assertEquals(1, TouristLocation_MapIcon_viewScreen.locationAdapter.getCount());
        // The map screen keeps the picked name in its private field selectedName, read by
        // reflection.
        assertEquals(name, ReflectionHelpers.getField(screen(), "selectedName"));
    }
}
