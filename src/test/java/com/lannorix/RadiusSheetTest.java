/*
 * Robolectric tests that drive the radius bottom sheet opened from a saved place's row menu. Each
 * test saves one place, starts the app and registers a created GeoService so the app's bindService
 * for it gets that instance's binder. It then opens the sheet through the row menu and keeps the
 * sheet and its dialog in fields for the helpers. Those helpers read the seek bar, the distance
 * label, the map bubble and the sheet's private circle. pick drags the bar with real touch events
 * so the sheet's tracking callbacks run as they would for a finger.
 */
package com.lannorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;
import com.lannorix.Geofencing.GeoService;
import com.lannorix.fragment.RadiusSelectionBottomDialogFragment;
import com.lannorix.gen.R;
import com.lannorix.util.ReminderViews;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import app.location.db.LocationDao;
import app.location.model.LocationRecord;

public class RadiusSheetTest extends AppTestBase {

    /**
     * Address saved with the test place; when the note is empty the map bubble shows this text
     * instead.
     */
    static final String OKHLA = "Okhla Phase III, New Delhi, Delhi 110020, India";

    /**
     * Set by each reminderAction and reset after a rebuild, because every reopen or recreate
     * yields a different fragment instance.
     */
    private RadiusSelectionBottomDialogFragment sheet;
    private Dialog dialog;
    /**
     * acceptSetsReminder checks that the activity ends up holding this very instance.
     */
    private GeoService service;

    @Before
    public void noReminderSwitch() {
        // The static switch outlives a single test, so clearing it stops cancel from unchecking a
        // switch left by an earlier test.
        ReminderViews.reminderSwitch = null;
    }

    /**
     * Returns the first sheet attached to the activity's support fragment manager, or null when
     * none is attached; it is static so other tests can reuse it.
     */
    static RadiusSelectionBottomDialogFragment sheet(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RadiusSelectionBottomDialogFragment) {
                return (RadiusSelectionBottomDialogFragment) f;
            }
        }
        return null;
    }

    /** Saves a place as the add screen does, starts the app and opens the place's sheet from its row menu. */
    private void openSheet(String note) {
        LocationListTest.savePlace(app, note, OKHLA, 28.5355, 77.271);
        start();
        // create() runs the service's onCreate before its binder is handed to the shadow
        // application.
        service = Robolectric.buildService(GeoService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GeoService.class), service.onBind(null));
        reminderAction();
    }

    /** The list row's menu arrow, then "Reminder". */
    private void reminderAction() {
        ListView list = screen().getView().findViewById(R.id.uLocationList);
        list.getChildAt(0).findViewById(R.id.uMenuArrow).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Item index 4 of the row popup is the reminder entry; calling the registered listener
        // directly replaces a real tap on the menu.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(4));
        // Lets the fragment transaction commit so the sheet can be found in the manager.
        idle();
        sheet = sheet(activity);
        assertNotNull(sheet);
        dialog = sheet.getDialog();
    }

    private void tap(int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private String bubble() {
        // The bubble is the map fragment's tv_lat view, not part of the dialog.
        View map = activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        return ((TextView) map.findViewById(R.id.tv_lat)).getText().toString();
    }

    private SeekBar seekBar() {
        return dialog.findViewById(R.id.uDistanceSeekBar);
    }

    private String label() {
        return ((TextView) dialog.findViewById(R.id.uSelectedDistance)).getText().toString();
    }

    private Circle circle() {
        // radiusCircle is private on the sheet, so it is read by reflection.
        return ReflectionHelpers.getField(sheet, "radiusCircle");
    }

    /** Drags the sheet's seek bar to km with a finger and lets go. */
    static void pick(Dialog dialog, int km) {
        SeekBar bar = dialog.findViewById(R.id.uDistanceSeekBar);
        // Track width excludes padding, so the thumb position maps linearly from 0 to max.
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // Puts x at the fraction km/max of the track; with left padding 20, a 500 px track and max
        // 10, km 7 gives x = 20 + 350 = 370.
        float x = bar.getPaddingLeft() + width * (km / (float) bar.getMax());
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down, move, then up makes the bar start tracking, report a user progress change and stop
        // tracking, and the circle is redrawn on that release.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void pick(int km) {
        pick(dialog, km);
        // Runs main-looper work that the bar's listeners posted.
        idle();
    }

    private LocationRecord stored() {
        // The single saved place is looked up by the position key "1".
        return new LocationDao(app).getLocationByPosition("1");
    }

    /** The sheet opens non-cancelable at the stored radius, with the marker, circle and the note's bubble. */
    @Test
    public void opensAtStoredRadius() {
        openSheet("Office");
        assertTrue(dialog.isShowing());
        // A freshly saved place opens at progress 1, with a 1000 m circle.
        assertEquals(1, seekBar().getProgress());
        assertEquals("Reminds when you are within 1 KM radius", label());
        Marker marker = ReflectionHelpers.getField(sheet, "marker");
        assertEquals("Current Position", marker.getTitle());
        assertEquals(28.5355, marker.getPosition().latitude, 1e-9);
        assertEquals(1000.0, circle().getRadius(), 0.1);
        assertEquals("Office", bubble());
        // The dialog is still showing after back, which shows it is not cancelable.
        dialog.onBackPressed();
        idle();
        assertTrue(dialog.isShowing());
        pick(3);
        tap(R.id.uAcceptbtn);
        // Reopening after accept proves the 3 km choice was stored and is used as the sheet's
        // start value.
        reminderAction();
        assertEquals(3, seekBar().getProgress());
        assertEquals("Reminds when you are within 3 KM radius", label());
        assertEquals(3000.0, circle().getRadius(), 0.1);
    }

    /** Dragging the seek bar moves the label; on release the circle is redrawn, at least 1 km. */
    @Test
    public void pickRadius() {
        openSheet("");
        assertEquals(OKHLA, bubble());
        pick(7);
        assertEquals("Reminds when you are within 7 KM radius", label());
        assertEquals(7000.0, circle().getRadius(), 0.1);
        // Dropping the bar at 0 is raised to 1 on release, so the progress, the label and the 1000
        // m circle all agree.
        pick(0);
        assertEquals(1, seekBar().getProgress());
        assertEquals("Reminds when you are within 1 KM radius", label());
        assertEquals(1000.0, circle().getRadius(), 0.1);
    }

    /** Accept stores radius N*1000 and reminder 'true', restarts and binds GeoService, closes the sheet. */
    @Test
    public void acceptSetsReminder() {
        openSheet("Office");
        pick(4);
        tap(R.id.uAcceptbtn);
        assertEquals("4000", stored().getRadius());
        assertEquals("true", stored().getReminder());
        // Accept stops GeoService before starting it again.
        assertEquals(GeoService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        boolean started = false;
        // Drains every started-service intent, since other services may start too; any one naming
        // GeoService counts.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            started |= GeoService.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(started);
        // Identity check: the activity is bound to the service registered in openSheet.
        assertTrue(activity.geoService == service);
        assertFalse(dialog.isShowing());
        assertNull(sheet(activity));
    }

    /** Cancel turns the row's reminder off, unchecks the reminder switch and removes the map. */
    @Test
    public void cancelTurnsReminderOff() {
        openSheet("Office");
        pick(4);
        tap(R.id.uAcceptbtn);
        // Reopens after accept so the row holds reminder "true" and 4000 m before cancel is tried.
        reminderAction();
        Switch reminderSwitch = new Switch(activity);
        reminderSwitch.setChecked(true);
        // Gives cancel a checked switch in the static field to uncheck.
        ReminderViews.reminderSwitch = reminderSwitch;
        tap(R.id.uCancel);
        assertEquals("false", stored().getReminder());
        // Cancel turns the reminder off but leaves the stored radius alone.
        assertEquals("4000", stored().getRadius());
        assertFalse(reminderSwitch.isChecked());
        assertFalse(dialog.isShowing());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.map));
    }

    /** A change of settings that rebuilds the screen, with the sheet open, brings the sheet back on the new screen. */
    @Test
    public void rebuildWithSheetOpen() {
        openSheet("Office");
        // recreate builds a new activity, so the field must be refreshed because every helper
        // reads it.
        controller.recreate();
        activity = controller.get();
        idle();
        sheet = sheet(activity);
        assertTrue(sheet.getDialog().isShowing());
        assertEquals("Office", bubble());
    }
}
