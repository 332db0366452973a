/*
 * Robolectric tests for the saved-places list (screen 13). Each test seeds the database through
 * savePlace, starts the app through the base class and, where distances or navigation matter,
 * gives it a location fix before showing the list. It then drives the list through row taps, the
 * row popup menu, toolbar items, the search box and synthetic drag touches. Checks read back the
 * database, the "ID" string list, the arguments of the add/edit screen, started intents, dialogs
 * and logs. The view helpers look inside the current fragment, so they are only meaningful after
 * idle() has let fragment changes finish.
 */
package com.lannorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lannorix.fragment.AddLocationsFragment;
import com.lannorix.fragment.LocationListFragment;
import com.lannorix.fragment.MapViewLocationListfragment;
import com.lannorix.fragment.RadiusSelectionBottomDialogFragment;
import com.lannorix.gen.R;
import com.lannorix.util.AppUtils;
import com.lannorix.util.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;

import app.location.db.LocationDao;
import app.location.model.LocationRecord;

/**
 * The inherited base supplies app, activity, start, idle, screen, moveTo, setOnline, waitFor and
 * the Delhi coordinates used as the device fix.
 */
public class LocationListTest extends AppTestBase {

    /**
     * Rows and edit arguments are compared against these exact strings, so they must match what
     * savePlace stores.
     */
    static final String RAJPATH = "Rajpath, New Delhi, Delhi 110001, India";
    static final String CP = "Connaught Place, New Delhi, Delhi 110001, India";
    static final String OKHLA = "Okhla Phase III, New Delhi, Delhi 110020, India";

    /** Saves a place as the add screen's Save does: insert, position_id = id, "ID" list rebuilt. */
    static void savePlace(android.content.Context context, String note, String address, double lat, double lng) {
        LocationDao dao = new LocationDao(context);
        LocationRecord record = new LocationRecord();
        record.setAddress(address);
        record.setLatitude(Double.toString(lat));
        record.setLongitude(Double.toString(lng));
        record.setImagePath("IMAGEPATH");
        record.setNote(note);
        record.setStatus("Activate");
        record.setReminder("false");
        record.setRadius("1000");
        // The expiration time is the current time in milliseconds, turned into a decimal string.
        record.setExpirationTime(System.currentTimeMillis() + "");
        long id = dao.saveLocation(record);
        // The new row id becomes its position id. With a fresh database the three saves in
        // startWithThreePlaces get 1, 2 and 3, which later asserts depend on.
        dao.updatePositionIdById("" + id);
        ArrayList<String> ids = new ArrayList<>();
        // "ID" is rebuilt from every stored row in database order, not just the new one. After
        // three saves it holds "1", "2", "3".
        for (LocationRecord saved : dao.getAllLocations()) {
            ids.add(String.valueOf(saved.getPositionId()));
        }
        AppUtils.saveStringList(context, "ID", ids);
    }

    /** Three saved places, then the app started at Delhi with the list shown again. */
    private void startWithThreePlaces() {
        savePlace(app, "Home", RAJPATH, 28.6139, 77.209);
        // The empty note makes this row show its address in the note view, which
        // listShowsSavedRows checks.
        savePlace(app, "", CP, 28.6315, 77.2167);
        savePlace(app, "Office", OKHLA, 28.5355, 77.271);
        start();
        // The fix comes before the list is shown again, so the rows are built with a device
        // position and show distances.
        moveTo(DELHI_LAT, DELHI_LNG);
        showList();
    }

    /** Screen 13 again, as the drawer's entry shows it. */
    private void showList() {
        activity.showFragment(13, null);
        idle();
    }

    private void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private ListView list() {
        return screen().getView().findViewById(R.id.uLocationList);
    }

    /**
     * getChildAt counts only visible children, so the adapter position is shifted by the first
     * visible position. A row scrolled out of view gives null.
     */
    private View row(int i) {
        return list().getChildAt(i - list().getFirstVisiblePosition());
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps row i's menu arrow and picks the named action from the popup. */
    private void rowAction(int i, String name) {
        // The arrow click creates the popup, so the latest popup is the one for this row.
        row(i).findViewById(R.id.uMenuArrow).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        // Every item whose title matches is clicked. If none matches, nothing happens and only the
        // test's later asserts reveal it.
        for (int k = 0; k < menu.size(); k++) {
            if (menu.getItem(k).getTitle().toString().equals(name)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(k));
            }
        }
        idle();
    }

    private Bundle openedEditArgs() {
        // The assert message is the current screen itself, so a failure names the screen that is
        // actually showing.
        assertTrue(String.valueOf(screen()), screen() instanceof AddLocationsFragment);
        return screen().getArguments();
    }

    private ArrayList<String> notesInDb() {
        ArrayList<String> notes = new ArrayList<>();
        for (LocationRecord r : new LocationDao(app).getAllLocations()) {
            // Each entry reads note#positionId#reminder#radius, such as "Home#1#false#1000". An
            // empty note gives "#2#false#1000".
            notes.add(r.getNote() + "#" + r.getPositionId() + "#" + r.getReminder() + "#" + r.getRadius());
        }
        return notes;
    }

    /** The location-permission dialog is shown; Ask requests COARSE+FINE with the given code. */
    private void assertPermissionAsked(int code) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is recognised by its message text.
        assertEquals(activity.getString(R.string.Location_permissions), shadowOf(dialog).getMessage().toString());
        // The permission request is made only after the positive button is pressed. Its request
        // code tells which entry point asked.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(code, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    /** The saved rows with note (or address), address, distance from the device and icon; title, fab, menu. */
    @Test
    public void listShowsSavedRows() {
        startWithThreePlaces();
        assertTrue(screen() instanceof LocationListFragment);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.locationList), toolbar.getTitle().toString());
        // The adapter count includes the footer, so it is subtracted to count saved rows.
        assertEquals(3, list().getAdapter().getCount() - list().getFooterViewsCount());
        assertEquals("Home", text(row(0), R.id.uNoteText));
        assertEquals(RAJPATH, text(row(0), R.id.uAddresstext));
        // The distance is measured from the fix given in startWithThreePlaces.
        assertEquals("2 km away", text(row(0), R.id.uDistance));
        ImageView icon = row(0).findViewById(R.id.drag_handles);
        assertEquals(R.drawable.home, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(CP, text(row(1), R.id.uNoteText));
        // With no note, the address moves into the note view and the address view is hidden.
        assertEquals(View.GONE, row(1).findViewById(R.id.uAddresstext).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertTrue(toolbar.getMenu().findItem(R.id.uMapViewIcon).isVisible());
        assertTrue(toolbar.getMenu().findItem(R.id.uPlusIcon).isVisible());
    }

    /** One footer below the rows, neither tappable nor draggable. */
    @Test
    public void footerBelowRows() {
        startWithThreePlaces();
        ListView list = list();
        assertEquals(1, list.getFooterViewsCount());
        // Three rows plus the one footer.
        assertEquals(4, list.getAdapter().getCount());
        // The footer is the last visible child.
        assertTrue(list.getChildAt(3) == list.getChildAt(list.getChildCount() - 1));
        assertFalse(list.getAdapter().isEnabled(3));
        // Dropping the first row onto the footer's position leaves Home first, so the footer takes
        // no drop.
        drag(0, 3);
        assertEquals("Home", new LocationDao(app).getAllLocations().get(0).getNote());
    }

    /** With no rows the empty layout is shown, the list, fab and ad hidden (offline: no ad load races it). */
    @Test
    public void emptyState() {
        // Going offline before start keeps an ad load from changing the ad view's visibility.
        setOnline(false);
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.uNoPlaceLayout).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    /** The add button, the fab and the menu's plus open 12 without arguments. */
    @Test
    public void addOpensAddScreen() {
        start();
        // With no rows, the add button is the one in the empty layout.
        activity.findViewById(R.id.uPlusBtnLocation).performClick();
        idle();
        assertTrue(screen() instanceof AddLocationsFragment);
        // Null arguments mean a new place rather than an edit.
        assertNull(screen().getArguments());
        savePlace(app, "Home", RAJPATH, 28.6139, 77.209);
        // Once a row exists the fab is visible, so the list is shown again before clicking it.
        showList();
        activity.findViewById(R.id.fab).performClick();
        idle();
        assertTrue(screen() instanceof AddLocationsFragment);
        showList();
        shadowOf(activity).clickMenuItem(R.id.uPlusIcon);
        idle();
        assertTrue(screen() instanceof AddLocationsFragment);
    }

    /** Without location permission: the permission dialog asks with codes 200, 300, 234. */
    @Test
    public void withoutLocationPermissionAsks() {
        savePlace(app, "Home", RAJPATH, 28.6139, 77.209);
        // Permissions are denied before start, so every entry point below meets the dialog.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        activity.findViewById(R.id.fab).performClick();
        assertPermissionAsked(200);
        list().performItemClick(row(0), 0, 0);
        assertPermissionAsked(300);
        shadowOf(activity).clickMenuItem(R.id.uMapViewIcon);
        assertPermissionAsked(234);
        // None of the three denied actions leaves the list.
        assertTrue(screen() instanceof LocationListFragment);
    }

    /** A row tap and the row menu's Edit open 12 with the row and its position id. */
    @Test
    public void editOpensRow() {
        startWithThreePlaces();
        list().performItemClick(row(1), 1, 1);
        idle();
        Bundle args = openedEditArgs();
        // The position id, not the list index, is passed: index 1 gives 2.
        assertEquals(2, args.getInt("postion_id"));
        assertEquals(CP, args.getString("ADDRESS"));
        assertEquals("28.6315", args.getString("LATITUDE"));
        assertEquals("77.2167", args.getString("LONGITUDE"));
        // An empty note is passed on as an empty string.
        assertEquals("", args.getString("NOTE"));
        assertEquals("1000", args.getString("RADIUS"));
        assertEquals(activity.getString(R.string.locationEdit), args.getString("LocationTitle"));
        showList();
        rowAction(2, "Edit");
        args = openedEditArgs();
        // The popup's Edit passes the same arguments. Row 2 gives position id 3.
        assertEquals(3, args.getInt("postion_id"));
        assertEquals("Office", args.getString("NOTE"));
    }

    /** On a list filtered by the search box: the tapped row is the one edited and deleted. */
    @Test
    public void filteredListActsOnTappedRow() {
        startWithThreePlaces();
        search("office");
        list().performItemClick(row(0), 0, 0);
        idle();
        // Position id 3 shows that index 0 of the filtered list maps to Office, not to Home's 1.
        assertEquals(3, openedEditArgs().getInt("postion_id"));
        showList();
        search("connaught");
        rowAction(0, "Delete");
        answer(AlertDialog.BUTTON_POSITIVE);
        // Only the Connaught Place row is gone, although index 0 was tapped.
        assertEquals(Arrays.asList("Home#1#false#1000", "Office#3#false#1000"), notesInDb());
    }

    /** Types text into the toolbar's search box and waits for the list to show one row. */
    private void search(String text) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        MenuItem item = toolbar.getMenu().findItem(R.id.uSearchEText);
        // Expanding the item creates its action view, a TextView that takes the query.
        item.expandActionView();
        ((TextView) item.getActionView()).setText(text);
        // A count of 2 is one matching row plus the footer. The check is polled because the filter
        // may apply after setText returns.
        waitFor("the filtered list", () -> list().getAdapter().getCount() == 2);
    }

    /** The row's menu arrow opens the five actions. */
    @Test
    public void rowMenuActions() {
        startWithThreePlaces();
        row(0).findViewById(R.id.uMenuArrow).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        ArrayList<String> names = new ArrayList<>();
        for (int k = 0; k < menu.size(); k++) {
            names.add(menu.getItem(k).getTitle().toString());
        }
        // The popup lists these titles in exactly this order.
        assertEquals(Arrays.asList("Navigation", "Share", "Edit", "Delete", "Reminder"), names);
    }

    /** Delete asks, yes deletes the row, removes its remote key, rebuilds "ID", reloads 13. */
    @Test
    public void deleteRow() {
        startWithThreePlaces();
        rowAction(1, "Delete");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // For delete, the confirmation text is the dialog's title rather than its message.
        assertEquals(activity.getString(R.string.deleteAlertMsg), shadowOf(dialog).getTitle().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Home#1#false#1000", "Office#3#false#1000"), notesInDb());
        // The remaining position ids are kept, not renumbered.
        assertEquals(Arrays.asList("1", "3"), AppUtils.loadStringList(app, "ID"));
        assertTrue(screen() instanceof LocationListFragment);
        // One is subtracted for the footer.
        assertEquals(2, list().getAdapter().getCount() - 1);
        assertEquals("Office", text(row(1), R.id.uNoteText));
        boolean removed = false;
        // The remote key is confirmed through a "tag" log line ending in the topic prefix plus the
        // deleted row's position id, 2.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tag")) {
            removed |= item.msg.endsWith(Config.selectedTopicPrefix + "2");
        }
        assertTrue(removed);
    }

    /** No keeps the row; deleting the last row leaves the empty state. */
    @Test
    public void deleteLastRow() {
        savePlace(app, "Home", RAJPATH, 28.6139, 77.209);
        start();
        rowAction(0, "Delete");
        // Negative keeps the row.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, new LocationDao(app).getAllLocations().size());
        rowAction(0, "Delete");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, new LocationDao(app).getAllLocations().size());
        // Deleting the last row leaves "ID" empty.
        assertTrue(AppUtils.loadStringList(app, "ID").isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.uNoPlaceLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());
    }

    /** Share sends the row's position as a mapshare link. */
    @Test
    public void shareRow() {
        startWithThreePlaces();
        rowAction(2, "Share");
        // The chooser intent carries the actual share intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        String sender = AppUtils.getDefaultSenderName(activity);
        // Spaces in the sender name become %20 only inside the link. The coordinates are those of
        // row 2, Office.
        assertEquals(sender + " " + activity.getString(R.string.positionSharedMsg) + "\n \n"
                + "https://www.mapshare.example/?p=accepted_location&name=" + sender.replace(" ", "%20")
                + "&lat=28.5355&long=77.271", text);
    }

    /** Navigation opens Google Maps directions from the device to the row; without a position nothing. */
    @Test
    public void navigateToRow() {
        savePlace(app, "Home", RAJPATH, 28.6139, 77.209);
        start();
        // Before any fix the distance text is empty.
        assertEquals("", text(row(0), R.id.uDistance));
        rowAction(0, "Navigation");
        // Without a fix, Navigation starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        moveTo(DELHI_LAT, DELHI_LNG);
        rowAction(0, "Navigation");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.google.android.apps.maps", intent.getComponent().getPackageName());
        // saddr is the device fix and daddr is the row's stored latitude and longitude.
        assertEquals("http://maps.google.com/maps?saddr=" + DELHI_LAT + "," + DELHI_LNG + "&daddr=28.6139,77.209",
                intent.getDataString());
    }

    /** Reminder opens the radius sheet for the row. */
    @Test
    public void reminderOpensRadiusSheet() {
        startWithThreePlaces();
        rowAction(2, "Reminder");
        RadiusSelectionBottomDialogFragment sheet = RadiusSheetTest.sheet(activity);
        // The sheet receives the whole record, serialised under "LOCATION_BEAN_KEY".
        LocationRecord record = (LocationRecord) sheet.getArguments().getSerializable("LOCATION_BEAN_KEY");
        assertEquals("Office", record.getNote());
        assertEquals(3, record.getPositionId());
    }

    /** Dragging the first row by its handle onto the third rewrites the order, keeping ids and reminders. */
    @Test
    public void dragReorderKeepsIdsAndReminders() {
        startWithThreePlaces();
        rowAction(0, "Reminder");
        Dialog sheet = RadiusSheetTest.sheet(activity).getDialog();
        // Picking 5 and accepting gives Home reminder "true" and radius "5000", as the order
        // assert below shows.
        RadiusSheetTest.pick(sheet, 5);
        sheet.findViewById(R.id.uAcceptbtn).performClick();
        idle();
        drag(0, 2);
        // After the drop the order is Connaught Place, Office, Home. Each row keeps its own
        // position id, reminder and radius.
        assertEquals(Arrays.asList("#2#false#1000", "Office#3#false#1000", "Home#1#true#5000"), notesInDb());
        // "ID" follows the new order of position ids.
        assertEquals(Arrays.asList("2", "3", "1"), AppUtils.loadStringList(app, "ID"));
        assertEquals("Home", text(row(2), R.id.uNoteText));
        list().performItemClick(row(2), 2, 2);
        idle();
        // Tapping the new row 2 opens Home with its own id 1, so the tap maps to the moved row.
        assertEquals(1, openedEditArgs().getInt("postion_id"));
        assertEquals("Home", openedEditArgs().getString("NOTE"));
    }

    /** Presses row from's drag handle, moves onto row to and lifts. */
    private void drag(int from, int to) {
        ListView list = list();
        View handle = row(from).findViewById(R.id.drag_handles);
        Rect bounds = new Rect();
        // The handle's rect starts in its own coordinates and is shifted into list coordinates, so
        // the touch lands on the handle's centre.
        handle.getDrawingRect(bounds);
        list.offsetDescendantRectToMyCoords(handle, bounds);
        View target = row(to);
        // The drop point is the vertical centre of the target row.
        float y2 = target.getTop() + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down, move and up are 100 ms apart at the same x, so the gesture is purely vertical.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, bounds.centerX(), y2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, bounds.centerX(), y2, 0));
        idle();
    }

    /** The menu's map icon opens 16 with rows; without rows a snackbar says there are none. */
    @Test
    public void mapViewMenu() {
        start();
        // With no rows saved, the map icon stays on the list.
        shadowOf(activity).clickMenuItem(R.id.uMapViewIcon);
        idle();
        // The snackbar text is found through the design library's own view id.
        TextView snack = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.noPlacesSummary), snack.getText().toString());
        assertTrue(screen() instanceof LocationListFragment);
        // With one row saved, the same icon opens the map screen.
        savePlace(app, "Home", RAJPATH, 28.6139, 77.209);
        showList();
        shadowOf(activity).clickMenuItem(R.id.uMapViewIcon);
        idle();
        assertTrue(screen() instanceof MapViewLocationListfragment);
    }
}
