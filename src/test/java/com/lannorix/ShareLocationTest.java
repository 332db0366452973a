/*
 * Robolectric tests that drive screen 24, the ShareLocation fragment, from the drawer through
 * search, place predictions, pin dragging, sharing, saving, permission requests, missing Play
 * services and offline or location-off cases. Every test builds on start(), moveTo(), idle() and
 * waitFor() from AppTestBase, and reads the shared activity and app fields. openFromDrawer() sets
 * the position before it opens the screen. openWithAddress() then waits for the first geocoded
 * address. The map helpers reach the map through MapView.getMapAsync and read its private marker
 * list by reflection, so they only work once the screen is showing.
 */
package com.lannorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lannorix.fragment.LocationListFragment;
import com.lannorix.fragment.ShareLocation;
import com.lannorix.gen.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.location.db.LocationDao;
import app.location.model.LocationRecord;

public class ShareLocationTest extends AppTestBase {

    /**
     * Each address is compared for exact equality with the address view, so it must match the
     * geocoder's answer character for character; INDIA_GATE is the answer for the Delhi start
     * position.
     */
    private static final String INDIA_GATE = "India Gate, Kartavya Path, New Delhi, Delhi 110001, India";
    private static final String RED_FORT = "Red Fort, Netaji Subhash Marg, Chandni Chowk, New Delhi, Delhi 110006, India";
    private static final String CONNAUGHT_PLACE = "Connaught Place, New Delhi, Delhi 110001, India";

    /** Starts the app at Delhi and taps the drawer's Maps entry. */
    private void openFromDrawer() {
        start();
        // The position is set before the drawer is used, so the screen opens centred on
        // DELHI_LAT/DELHI_LNG.
        moveTo(DELHI_LAT, DELHI_LNG);
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        // Runs pending main-looper work so the drawer has settled open before its Maps entry is
        // clicked.
        idle();
        activity.findViewById(R.id.uMaps).performClick();
        idle();
    }

    /** Screen 24 open at Delhi with the first address shown. */
    private void openWithAddress() {
        openFromDrawer();
        // The address arrives asynchronously after the screen opens, so callers start only once
        // the first address is shown.
        waitFor("address", () -> INDIA_GATE.equals(address()));
    }

    /** As on a device: the shown activity's window is visible and has focus (a drop-down needs both). */
    private String address() {
        // Returns the address view's text, which is the empty string when no address was found
        // (the offline test relies on this).
        return ((TextView) activity.findViewById(R.id.uShowAddresstxtView)).getText().toString();
    }

    private void search(String text, String expectedAddress) {
        searchField().setText(text);
        activity.findViewById(R.id.uSearchbtn).performClick();
        // The expected address is also used as the wait's label; the helper returns only after the
        // screen has geocoded that exact text.
        waitFor(expectedAddress, () -> expectedAddress.equals(address()));
    }

    private AutoCompleteTextView searchField() {
        return activity.findViewById(R.id.uSearchEdittext);
    }

    private GoogleMap map() {
        // The one-element array lets the callback lambda store the map.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.uMapview)).getMapAsync(m -> map[0] = m);
        // getMapAsync delivers its callback through the looper, so without idle() map[0] would
        // still be null here.
        idle();
        return map[0];
    }

    private Marker marker() {
        // Reads the map object's private markers list by reflection; the size assertion makes
        // every marker helper fail if the screen ever shows more than one pin.
        List<Marker> markers = ReflectionHelpers.getField(map(), "markers");
        assertEquals(1, markers.size());
        return markers.get(0);
    }

    private void assertMarkerAt(double lat, double lng) {
        // 1e-4 degrees of latitude is about 11 metres (one degree is about 111 km), enough to
        // absorb geocoder rounding.
        assertEquals(lat, marker().getPosition().latitude, 1e-4);
        assertEquals(lng, marker().getPosition().longitude, 1e-4);
    }

    private String snackbar() {
        // Idles first so a snackbar posted by pending work is on screen; null means no snackbar
        // view exists.
        idle();
        TextView text = activity.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private String sharedText() {
        // The share must go through a chooser; the text sits in the wrapped intent's EXTRA_TEXT,
        // not on the chooser itself.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The drawer's Maps entry opens 24 at the current position with its address. */
    @Test
    public void opensAtCurrentPositionWithItsAddress() {
        openWithAddress();
        assertTrue(screen() instanceof ShareLocation);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.location), toolbar.getTitle().toString());
        // Polls rather than asserting once, because the drawer need not report closed at the
        // moment the screen appears.
        waitFor("drawer closed", () -> !((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        assertMarkerAt(DELHI_LAT, DELHI_LNG);
        assertTrue(marker().isDraggable());
        assertEquals(14f, map().getCameraPosition().zoom, 0.01);
        // The info window is looked up inside the map view, and its tv_lat view must hold the full
        // address, not coordinates.
        marker().showInfoWindow(); // as a tap on the pin
        assertEquals(INDIA_GATE, ((TextView) activity.findViewById(R.id.uMapview).findViewById(R.id.tv_lat)).getText().toString());
    }

    /** A typed search (button or Enter) and a spoken one move the pin to the first match. */
    @Test
    public void searchMovesThePinToTheFirstMatch() {
        openWithAddress();
        search("Red Fort", RED_FORT);
        assertMarkerAt(28.6562, 77.2410);

        searchField().setText("Connaught");
        // Only a key-down of Enter is sent, so the search has to start on ACTION_DOWN.
        searchField().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor("Connaught Place address", () -> CONNAUGHT_PLACE.equals(address()));
        assertMarkerAt(28.6315, 77.2167);

        activity.findViewById(R.id.uSpeechtotext_btn).performClick();
        Intent speech = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        // The result is delivered as if from the recognizer; the field then shows "India gate", so
        // the spoken text is capitalised before it is searched.
        shadowOf(activity).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("india gate"))));
        waitFor("India Gate address", () -> INDIA_GATE.equals(address()));
        assertEquals("India gate", searchField().getText().toString());
        // India Gate geocodes to the start coordinates, so the pin returns to where it began.
        assertMarkerAt(DELHI_LAT, DELHI_LNG);

        searchField().setText("Atlantis");
        activity.findViewById(R.id.uSearchbtn).performClick();
        // An unknown place gives the noAddressFound snackbar and leaves the pin where it was.
        waitFor("no address", () -> activity.getString(R.string.noAddressFound).equals(snackbar()));
        assertMarkerAt(DELHI_LAT, DELHI_LNG);
    }

    /** Typed text brings place predictions; picking one searches it and titles the pin. */
    @Test
    public void autocompletePickSearchesThePlace() {
        openWithAddress();
        // The prediction adapter is attached after the screen opens, so typing before this would
        // show no popup.
        waitFor("suggestion adapter", () -> searchField().getAdapter() != null);
        // The window is shown and the field focused before typing, because the drop-down popup
        // appears only then.
        showWindow();
        searchField().requestFocus();
        searchField().setText("Red");
        waitFor("suggestions", () -> searchField().isPopupShowing());
        String first = (String) searchField().getAdapter().getItem(0);
        assertTrue(first, first.startsWith("Red Fort"));
        // The popup's list view is reached through AutoCompleteTextView's private mPopup field;
        // clicking row 0 acts as a tap on the first prediction.
        ListView list = ReflectionHelpers.<android.widget.ListPopupWindow>getField(searchField(), "mPopup").getListView();
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor("Red Fort address", () -> RED_FORT.equals(address()));
        // The picked prediction text appears both as the snackbar message and as the marker title.
        assertEquals(first, snackbar());
        assertEquals(first, marker().getTitle());
        assertMarkerAt(28.6562, 77.2410);
    }

    /** Dragging the pin onto another place gives that place's address. */
    @Test
    public void draggingThePinGeocodesItsNewPlace() {
        openWithAddress();
        MapView mapView = activity.findViewById(R.id.uMapview);
        // The projection turns the pin and target coordinates into screen points for the touch
        // events.
        Point from = map().getProjection().toScreenLocation(marker().getPosition());
        Point to = map().getProjection().toScreenLocation(new LatLng(28.6315, 77.2167));
        long down = SystemClock.uptimeMillis();
        // The move is stamped 10 ms after the long-press timeout, so it counts as a long press
        // that starts a marker drag; with a 500 ms timeout, the move lands at down + 510 ms.
        long late = down + ViewConfiguration.getLongPressTimeout() + 10;
        // The press lands 20 pixels above the pin's screen point.
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from.x, from.y - 20, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, late, MotionEvent.ACTION_MOVE, to.x, to.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, late, MotionEvent.ACTION_UP, to.x, to.y, 0));
        waitFor("Connaught Place address", () -> CONNAUGHT_PLACE.equals(address()));
        assertMarkerAt(28.6315, 77.2167);
    }

    /** Share sends the point (here a searched one) as a mapshare link. */
    @Test
    public void shareSendsThePointAsALink() {
        openWithAddress();
        search("Red Fort", RED_FORT);
        activity.findViewById(R.id.uShare_location).performClick();
        String text = sharedText();
        assertTrue(text, text.contains(activity.getString(R.string.positionSharedMsg)));
        // (?s) lets .* span the message's line breaks. The link must follow a newline and carry
        // lat=28.6562 and long=77.241, the double 77.2410 printed without its trailing zero.
        assertTrue(text, text.matches("(?s).*\nhttps://www\\.mapshare\\.example/\\?p=accepted_location&name=\\S+&lat="
                + "28.6562&long=77.241"));
    }

    /** Save asks for a title and adds the place to the list; opened with a row's arguments, it updates that row. */
    @Test
    public void saveAddsThePlaceToTheList() {
        openWithAddress();
        activity.findViewById(R.id.uSaveLocation).performClick();
        // The first dialog is cancelled to show that Cancel only dismisses; the save follows in a
        // second dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ucancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.uSaveLocation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is prefilled with the current address.
        assertEquals(INDIA_GATE, ((TextView) dialog.findViewById(R.id.ucurrentAdd_edt)).getText().toString());
        ((EditText) dialog.findViewById(R.id.ucurrenttitle_edt)).setText("Parade");
        dialog.findViewById(R.id.unext).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(screen() instanceof LocationListFragment);
        List<LocationRecord> rows = new LocationDao(activity).getAllLocations();
        assertEquals(1, rows.size());
        assertEquals("Parade", rows.get(0).getNote());
        assertEquals(INDIA_GATE, rows.get(0).getAddress());
        // A new row gets the default radius, stored as the string "1000".
        assertEquals("1000", rows.get(0).getRadius());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.uLocationList).getVisibility());

        Bundle args = new Bundle();
        // The key is spelled "postion_id" as the screen reads it; together with NOTE, it turns
        // Save into an update of that row.
        args.putInt("postion_id", rows.get(0).getPositionId());
        args.putString("NOTE", "Parade");
        activity.showFragment(24, args);
        waitFor("address", () -> INDIA_GATE.equals(address()));
        activity.findViewById(R.id.uSaveLocation).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Parade", ((EditText) dialog.findViewById(R.id.ucurrenttitle_edt)).getText().toString());
        ((EditText) dialog.findViewById(R.id.ucurrenttitle_edt)).setText("Gate");
        dialog.findViewById(R.id.unext).performClick();
        idle();
        rows = new LocationDao(activity).getAllLocations();
        // The three values are compared as one list. The update keeps one row, renames its note to
        // "Gate" and sets its status to "Activate".
        assertEquals(Arrays.asList(1, "Gate", "Activate"), Arrays.asList(rows.size(), rows.get(0).getNote(), rows.get(0).getStatus()));
    }

    /** The drawer's request entry shares a request link with the typed message. */
    @Test
    public void requestPositionSharesARequestLink() {
        // No position is set, because the request link does not depend on location.
        start();
        activity.findViewById(R.id.uSharePostion).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.uTitle)).setText("Where are you?");
        dialog.findViewById(R.id.unext_request).performClick();
        assertFalse(dialog.isShowing());
        // The name is percent-encoded ("%20" for the space), while the message is form-encoded
        // ("+" for the space, "%3F" for the question mark).
        assertEquals("Your Friend ask for your current position. Click on the following link to share your position."
                + "\n \nhttps://location-share.example/?p=request_location&name=Your%20Friend&msg=Where+are+you%3F", sharedText());
    }

    /** Without location permission Maps asks first (code 600), and opens 24 once it is allowed. */
    @Test
    public void mapsAsksForLocationThenOpens() {
        // Both location permissions are denied, so tapping Maps shows the rationale dialog before
        // anything opens.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        activity.findViewById(R.id.uMaps).performClick();
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.Location_permissions), shadowOf(rationale).getMessage().toString());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button starts the permission request with request code 600.
        assertEquals(600, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The test grants the permissions itself and delivers the result with the same code and
        // permission list; that result is what opens screen 24.
        activity.onRequestPermissionsResult(600, shadowOf(activity).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor("screen 24", () -> screen() instanceof ShareLocation);
    }

    /** Without Play services 24 shows their error, and low memory passes it by. */
    @Test
    @org.robolectric.annotation.Config(shadows = AddLocationTest.PlayServicesShadow.class)
    public void lowMemoryWithoutPlayServices() {
        start();
        moveTo(DELHI_LAT, DELHI_LNG);
        // missingDuring runs the block with Play services reported as missing, so opening 24 shows
        // their error dialog.
        AddLocationTest.PlayServicesShadow.missingDuring(() -> {
            activity.showFragment(24, null);
            idle();
        });
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // onLowMemory while that dialog shows must not throw or leave screen 24.
        activity.onLowMemory();
        assertTrue(screen() instanceof ShareLocation);
    }

    /** Offline the address stays empty (toast), so Save asks for one; location off goes back to 13. */
    @Test
    public void offlineAndLocationOff() {
        setOnline(false);
        openFromDrawer();
        // Offline, the screen toasts noInternetConnection and leaves the address empty, so Save
        // shows the noAddressFound snackbar instead of the title dialog.
        assertEquals(activity.getString(R.string.noInternetConnection), ShadowToast.getTextOfLatestToast());
        assertEquals("", address());
        activity.findViewById(R.id.uSaveLocation).performClick();
        assertEquals(activity.getString(R.string.noAddressFound), snackbar());

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With both GPS and network providers off, opening 24 falls back to the location list (13)
        // and shows an alert whose positive button opens the location settings.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        activity.showFragment(24, null);
        idle();
        assertTrue(screen() instanceof LocationListFragment);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.noProviderAvailable), shadowOf(alert).getTitle().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
