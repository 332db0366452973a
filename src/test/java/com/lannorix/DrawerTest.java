/*
 * Drives the main activity's navigation drawer under Robolectric by opening it with the toolbar
 * toggle and tapping its entries. Tests check the screen shown, the drawer state, the toolbar's
 * alpha and menu, and the intents started. Robolectric draws no frames, so the slide is stepped by
 * hand in settle(). tap() settles after every click, so each assert sees a finished slide. The
 * backup entry also goes through the storage-permission flow before its screen opens.
 */
package com.lannorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lannorix.fragment.BackupFragment;
import com.lannorix.fragment.LocationListFragment;
import com.lannorix.fragment.Settings_fragment;
import com.lannorix.gen.R;
import com.lannorix.util.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class DrawerTest extends AppTestBase {

    private DrawerLayout drawer() {
        return activity.findViewById(R.id.drawer_layout);
    }

    private Toolbar toolbar() {
        return activity.findViewById(R.id.toolbar);
    }

    /** Runs the drawer's slide to its end: the frames a screen draws step it (computeScroll), Robolectric draws none. */
    private void settle() {
        // Forty steps of 20 ms give 800 ms. Each step calls computeScroll() before idling the main
        // looper.
        for (int i = 0; i < 40; i++) {
            drawer().computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private void openByToggle() {
        // The navigation button has no id, so it is read through reflection from the Toolbar's
        // private mNavButtonView field.
        View toggle = ReflectionHelpers.getField(toolbar(), "mNavButtonView");
        toggle.performClick();
        settle();
        // Callers can rely on the drawer being fully open after this returns.
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** The toggle opens the drawer (toolbar faded to 0.5, menu rebuilt); an entry opens its screen and closes it. */
    @Test
    public void toggleOpensAndEntriesClose() {
        start();
        // The menu item is captured before opening, so the later assertNotSame shows the menu was
        // rebuilt.
        Object menuItem = toolbar().getMenu().findItem(R.id.uSearchEText);
        openByToggle();
        // The toolbar fades to half alpha while the drawer is open, checked with a 0.01 tolerance.
        assertEquals(0.5f, toolbar().getAlpha(), 0.01f);
        assertNotSame(menuItem, toolbar().getMenu().findItem(R.id.uSearchEText));
        tap(R.id.Usettings);
        assertTrue(screen() instanceof Settings_fragment);
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        // Closing the drawer restores full alpha.
        assertEquals(1f, toolbar().getAlpha(), 0.01f);
        openByToggle();
        tap(R.id.uLocationList);
        assertTrue(screen() instanceof LocationListFragment);
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
    }

    /** Social APIs records code 10 and closes the drawer; no screen changes. */
    @Test
    public void socialApisOnlyClosesTheDrawer() {
        start();
        // The current screen is kept so the test can show the entry leaves the same fragment in
        // place.
        Object list = screen();
        openByToggle();
        tap(R.id.uSocialApis);
        // The entry's only trace is the static Config.selectionIndex being set to 10.
        assertEquals(10, Config.selectionIndex);
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        assertEquals(list, screen());
    }

    /** The social images open the maker's pages; Twitter's web page when no Twitter app is there. */
    @Test
    public void socialImagesOpenThePages() {
        start();
        openByToggle();
        // ids[i] and pages[i] pair each image with the page it opens.
        int[] ids = {R.id.uFacebook_ImgView, R.id.uTwitterImgView, R.id.uGooglePlusPage};
        String[] pages = {"https://www.facebook.com/SampleMapPage", "twitter://user?screen_name=SampleMapPage",
                "https://plus.google.com/u/0/100000000000000000000/posts"};
        for (int i = 0; i < ids.length; i++) {
            tap(ids[i]);
            // getNextStartedActivity() consumes the intent, so each pass checks only the intent
            // its own tap started.
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(pages[i], view.getDataString());
        }
        // without a Twitter app, the web page
        shadowOf(app).checkActivities(true);
        // With checkActivities on, starting an intent that no activity resolves throws. Only this
        // web intent is given a resolver, so the app-scheme link fails and the web page is started
        // instead.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/SampleMapPage"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "web.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        tap(R.id.uTwitterImgView);
        // Only the data string is compared, since the started intent is built by the app, not
        // taken from this object.
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** From the drawer: backup without storage explains and asks (51); once granted 45 opens and the drawer closes. */
    @Test
    public void backupEntryAsksForStorageFirst() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        openByToggle();
        tap(R.id.utakeBackup);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.external_storage), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(51, asked.requestCode);
        // The drawer stays open while the permission request is pending.
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // new int[1] holds 0, which equals PERMISSION_GRANTED. The permissions are echoed from the
        // recorded request.
        activity.onRequestPermissionsResult(51, asked.requestedPermissions, new int[1]);
        // 500 ms of looper time lets the delayed screen change run; settle() then finishes the
        // drawer's closing slide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle();
        assertTrue(screen() instanceof BackupFragment);
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
    }
}
