/*
 * Drives screen 12, the place editor, through the MainActivity started by AppTestBase: opening it
 * from the list's plus item or a row, geocoding, search, autocomplete, voice input, pin dragging,
 * sharing and saving. The tests read the map's markers, circles, camera and drag listener from
 * private fields of the map view by reflection. They read the info window's text through bubble()
 * and check network calls in WebStandIn.requests. Clicks are settled with idle(), and asynchronous
 * geocoding results are awaited with waitFor. PlayServicesShadow reports Play services as missing
 * for a single step.
 */
package com.lannorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.speech.RecognizerIntent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lannorix.fragment.AddLocationsFragment;
import com.lannorix.fragment.LocationListFragment;
import com.lannorix.gen.R;
import com.lannorix.util.AppUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.location.db.LocationDao;
import app.location.model.LocationRecord;
import web.WebStandIn;

/** Screen 12 (AddLocationsFragment): its jobs and the rules of its geocoding. */
public class AddLocationTest extends AppTestBase {

    /**
     * The address the geocoder gives for DELHI_LAT, DELHI_LNG; many tests wait for the bubble to
     * show exactly this text.
     */
    static final String INDIA_GATE = "India Gate, Kartavya Path, New Delhi, Delhi 110001, India";
    /**
     * The coordinates the search "Red Fort" resolves to, checked on the pin and camera within 1e-6
     * degrees.
     */
    static final double RED_FORT_LAT = 28.6562, RED_FORT_LNG = 77.2410;

    /** A new place opens on the device's position with the nearest geocoded address in its bubble. */
    @Test
    public void newPlaceShowsPinAndNearestAddress() {
        openAtIndiaGate();
        assertEquals(activity.getString(R.string.add_location), title());
        Marker pin = onlyMarker();
        assertTrue(pin.isDraggable());
        assertEquals(DELHI_LAT, pin.getPosition().latitude, 1e-6);
        // A new place is framed at zoom 14, while an edited row is framed at 12.
        assertEquals(14f, map().getCameraPosition().zoom, 0f);
        // The reverse geocode query carries the device position as "lat,lng", here
        // 28.6129,77.2295.
        assertTrue(WebStandIn.requests.toString().contains("geocode/json?latlng=28.6129,77.2295"));
    }

    /** Editing a saved row shows its note, its pin and its radius circle. */
    @Test
    public void editPlaceShowsRowNoteAndRadius() {
        saveNewPlace("Home");
        // Opens the row just saved, so every value checked below has come back from the database.
        editFirstRow();
        assertEquals("Home", ((TextView) activity.findViewById(R.id.uMapTitle)).getText().toString());
        assertEquals(activity.getString(R.string.locationEdit), title());
        // Even when editing, the address arrives asynchronously, so the test waits for the bubble.
        waitFor("address bubble", () -> INDIA_GATE.equals(bubble()));
        assertEquals(DELHI_LAT, onlyMarker().getPosition().latitude, 1e-6);
        // The saved row's radius of 1000 metres is drawn as the map's single circle.
        List<Circle> circles = ReflectionHelpers.getField(map(), "circles");
        assertEquals(1000, circles.get(0).getRadius(), 0);
        assertEquals(12f, map().getCameraPosition().zoom, 0f);
    }

    /** Google Play services as on a device without them, once a test says so. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesShadow {
        /**
         * The flag is static so that the shadow instance the framework creates reads what a test
         * sets.
         */
        static boolean missing;

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            // While the flag is set the check reports SERVICE_MISSING, and the screen then shows
            // the Play services error dialog.
            return missing ? ConnectionResult.SERVICE_MISSING : ConnectionResult.SUCCESS;
        }

        /** Runs the step as on a device without Play services. */
        static void missingDuring(Runnable step) {
            missing = true;
            try {
                step.run();
            } finally {
                missing = false;
            }
        }
    }

    /** Play services missing: its error dialog; the map ready after location was taken away asks again (400);
     *  location off, or not allowed: back to the list. */
    @Test
    @Config(shadows = PlayServicesShadow.class)
    public void guardsLeadBackOrAsk() {
        start();
        // Only the opening of the screen runs with Play services missing; the dialog is checked
        // after the flag is back off.
        PlayServicesShadow.missingDuring(() -> {
            activity.showFragment(12, null);
            idle();
        });
        // The screen stays open under the error dialog instead of returning to the list.
        assertTrue(screen() instanceof AddLocationsFragment);
        assertNotNull(dialogShowing("Google Play services is not available (error " + ConnectionResult.SERVICE_MISSING + ")."));

        activity.showFragment(12, null);
        // Commits the fragment before permissions are denied, so the map becomes ready after
        // location access is gone.
        activity.getSupportFragmentManager().executePendingTransactions();
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        shadowOf(app).denyPermissions(location);
        idle();
        // Accepting the explanation dialog leads to a new permission request with request code
        // 400.
        dialogShowing(activity.getString(R.string.Location_permissions)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(400, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(location);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Permission is granted but both the GPS and network providers are off, so the screen
        // returns to the list with the no-provider dialog.
        activity.showFragment(12, null);
        idle();
        assertTrue(screen() instanceof LocationListFragment);
        dialogShowing(activity.getString(R.string.noProviderAvailable));

        shadowOf(app).denyPermissions(location);
        // With permissions denied again, the screen also returns to the list.
        activity.showFragment(12, null);
        idle();
        assertTrue(screen() instanceof LocationListFragment);
    }

    /** A typed address is searched; pin, camera and bubble move there. */
    @Test
    public void addressSearchMovesPin() {
        openAtIndiaGate();
        search("Red Fort");
        waitForPinAt(RED_FORT_LAT);
        assertEquals(RED_FORT_LNG, map().getCameraPosition().target.longitude, 1e-6);
        // After a search the bubble shows the typed text, not the geocoded address.
        assertEquals("Red Fort", bubble());
        // The space in the typed text is encoded as %20 in the forward geocode query.
        assertTrue(WebStandIn.requests.toString().contains("geocode/json?address=Red%20Fort"));
    }

    /** Typing brings place predictions; a pick titles the pin and searches it. */
    @Test
    public void autocompletePickSearchesIt() {
        openAtIndiaGate();
        AutoCompleteTextView searchEdit = activity.findViewById(R.id.uAutoSearchEdittext);
        // The drop-down only shows on a visible, focused window, so showWindow and requestFocus
        // come before typing.
        showWindow();
        searchEdit.requestFocus();
        searchEdit.setText("Red Fo");
        // Predictions arrive asynchronously, and waitFor keeps running the looper until the popup
        // is up.
        waitFor("predictions", searchEdit::isPopupShowing);
        String first = searchEdit.getAdapter().getItem(0).toString();
        assertTrue(first, first.startsWith("Red Fort"));
        searchEdit.setListSelection(0);
        // Selecting row 0 and completing it puts item 0 into the field, as a tap on the prediction
        // would.
        searchEdit.performCompletion();
        waitForPinAt(RED_FORT_LAT);
        // The chosen prediction becomes both the pin's title and the search text.
        assertEquals(first, onlyMarker().getTitle());
        assertEquals(first, searchEdit.getText().toString());
    }

    /** The recogniser's first phrase, capitalised, is searched; without a recogniser a snackbar tells so. */
    @Test
    public void voiceSearchUsesFirstPhrase() {
        openAtIndiaGate();
        activity.findViewById(R.id.uSpeechtotext_btn).performClick();
        // The mic button starts a speech recognition activity for a result, which the test answers
        // with two phrases.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("red fort", "red ford")));
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, heard);
        AutoCompleteTextView searchEdit = activity.findViewById(R.id.uAutoSearchEdittext);
        // Only the first phrase is used, with its first letter upper-cased: "red fort" becomes
        // "Red fort".
        assertEquals("Red fort", searchEdit.getText().toString());
        waitForPinAt(RED_FORT_LAT);

        // With checkActivities(true), starting an activity that nothing resolves fails, which is
        // how a device without a recogniser is simulated.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.uSpeechtotext_btn).performClick();
        idle();
        assertTrue(shows(activity.getString(R.string.speech_to_text_not_working)));
    }

    /** Dragging the pin keeps it where dropped, clears the search and geocodes the spot again;
     *  a search after the drag moves the pin to the found place. */
    @Test
    public void dragPinGeocodesNewSpot() {
        openAtIndiaGate();
        AutoCompleteTextView searchEdit = activity.findViewById(R.id.uAutoSearchEdittext);
        // Text is set before the drag so the test can see the drag clear it.
        searchEdit.setText("somewhere");
        Marker pin = onlyMarker();
        // The map's drag listener is read by reflection and driven by hand through start, move and
        // end, in the order a finger drag calls it.
        GoogleMap.OnMarkerDragListener drag = ReflectionHelpers.getField(map(), "onMarkerDragListener");
        // The drop point lies 0.001 degrees south and east of Red Fort, so the reverse geocode
        // answers with an address beginning "Red Fort,".
        LatLng dropAt = new LatLng(RED_FORT_LAT - 0.001, RED_FORT_LNG + 0.001);
        drag.onMarkerDragStart(pin);
        pin.setPosition(dropAt);
        drag.onMarkerDrag(pin);
        drag.onMarkerDragEnd(pin);
        waitFor("Red Fort address", () -> bubble() != null && bubble().startsWith("Red Fort,"));
        assertEquals("", searchEdit.getText().toString());
        // The pin keeps the exact dropped latitude, within 1e-9, rather than moving to the
        // geocoded result.
        assertEquals(dropAt.latitude, onlyMarker().getPosition().latitude, 1e-9);
        activity.findViewById(R.id.uShare_location).performClick();
        // The share link carries the dropped coordinates in their Double.toString form.
        assertTrue(sharedText().contains("&lat=" + dropAt.latitude + "&long=" + dropAt.longitude));
        // A search after the drag still moves the pin away from the dropped spot.
        search("India Gate");
        waitForPinAt(DELHI_LAT);
        assertEquals(DELHI_LNG, map().getCameraPosition().target.longitude, 1e-6);
    }

    /** The bubble shows the typed text over the address; what it shows is the address saved. */
    @Test
    public void bubbleShowsTypedTextAndIsSaved() {
        openAtIndiaGate();
        ((TextView) activity.findViewById(R.id.uAutoSearchEdittext)).setText("My gate");
        // Showing the window again redraws the bubble, which now takes the search field's text.
        onlyMarker().showInfoWindow();
        assertEquals("My gate", bubble());
        activity.findViewById(R.id.uSaveLocation).performClick();
        idle();
        // The address saved is the text the bubble showed, not the geocoded one.
        assertEquals("My gate", rows().get(0).getAddress());
    }

    /** Saving a new place stores its row and shows it on the list. */
    @Test
    public void saveNewPlaceShowsOnList() {
        saveNewPlace("Home");
        assertEquals(activity.getString(R.string.Location_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof LocationListFragment);
        LocationRecord row = rows().get(0);
        // A new row gets fixed defaults: image path "IMAGEPATH", status "Activate", reminder
        // "false" and radius "1000". The latitude is stored as text.
        assertEquals(Arrays.asList(INDIA_GATE, "Home", String.valueOf(DELHI_LAT), "IMAGEPATH", "Activate", "false", "1000"),
                Arrays.asList(row.getAddress(), row.getNote(), row.getLatitude(), row.getImagePath(), row.getStatus(),
                        row.getReminder(), row.getRadius()));
        // For a new place the position id equals the row id.
        assertEquals(row.getId(), row.getPositionId());
        // After one save, the string list stored under "ID" holds exactly this row's id.
        assertEquals(Arrays.asList(String.valueOf(row.getId())), AppUtils.loadStringList(app, "ID"));
        ListView list = activity.findViewById(R.id.uLocationList);
        assertTrue(list.isShown());
        // getView builds row 0 afresh, so its note can be read without laying out the list.
        assertEquals("Home", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.uNoteText)).getText().toString());
    }

    /** Saving an edit updates the same row (with its status) and returns to the list. */
    @Test
    public void saveEditUpdatesRow() {
        saveNewPlace("Home");
        // The expiration time from the first save must survive the edit unchanged.
        String savedAt = rows().get(0).getExpirationTime();
        editFirstRow();
        // Waits for the address so the save below has one.
        waitFor("address bubble", () -> INDIA_GATE.equals(bubble()));
        ((TextView) activity.findViewById(R.id.uMapTitle)).setText("Office");
        activity.findViewById(R.id.uSaveLocation).performClick();
        idle();
        assertTrue(screen() instanceof LocationListFragment);
        // There is still one row, because the edit updates the row in place instead of inserting a
        // new one.
        assertEquals(1, rows().size());
        LocationRecord row = rows().get(0);
        assertEquals(Arrays.asList("Office", INDIA_GATE, "Activate"), Arrays.asList(row.getNote(), row.getAddress(), row.getStatus()));
        assertEquals(Arrays.asList("IMAGEPATH", savedAt), Arrays.asList(row.getImagePath(), row.getExpirationTime()));
    }

    /** The share button shares the pin as a mapshare link. */
    @Test
    public void sharePinSendsMapshareLink() {
        openAtIndiaGate();
        activity.findViewById(R.id.uShare_location).performClick();
        String text = sharedText();
        assertTrue(text, text.contains(activity.getString(R.string.positionSharedMsg)));
        assertTrue(text, text.contains("https://www.mapshare.example/?p=accepted_location&name="));
        // The link ends with the pin's coordinates as the lat and long parameters.
        assertTrue(text, text.endsWith("&lat=" + DELHI_LAT + "&long=" + DELHI_LNG));
    }

    /** The up arrow returns to the list. */
    @Test
    public void upReturnsToList() {
        openAdd(DELHI_LAT, DELHI_LNG);
        // android.R.id.home is the toolbar's up arrow.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertTrue(screen() instanceof LocationListFragment);
    }

    /** Offline: no lookup, toasts; with no address yet nothing is saved. */
    @Test
    public void offlineAndNoAddressYet() {
        start();
        setOnline(false);
        moveTo(DELHI_LAT, DELHI_LNG);
        // The log is cleared after the device is set up, so only requests made while offline are
        // checked.
        WebStandIn.requests.clear();
        shadowOf(activity).clickMenuItem(R.id.uPlusIcon);
        idle();
        // Opening the screen offline and searching offline each show their own toast.
        assertEquals(activity.getString(R.string.noInternetConnection), ShadowToast.getTextOfLatestToast());
        search("Red Fort");
        assertEquals(activity.getString(R.string.noInteretConnection), ShadowToast.getTextOfLatestToast());
        // No geocode request of either kind is made while offline.
        assertFalse(WebStandIn.requests.toString().contains("geocode"));
        activity.findViewById(R.id.uSaveLocation).performClick();
        idle();
        // Without an address, saving shows a snackbar, stays on screen 12 and leaves the database
        // empty.
        assertTrue(shows(activity.getString(R.string.noAddressFound)));
        assertTrue(screen() instanceof AddLocationsFragment);
        assertTrue(rows().isEmpty());
    }

    /** Nothing found: a snackbar, the pin stays. The same place saved twice is stored once. */
    @Test
    public void nothingFoundAndAlreadySaved() {
        openAtIndiaGate();
        search("Atlantis");
        // A query the geocoder finds nothing for shows a snackbar and leaves the pin where it was.
        waitFor("snackbar", () -> shows(activity.getString(R.string.noAddressFound)));
        assertEquals(DELHI_LAT, onlyMarker().getPosition().latitude, 1e-6);

        // This first save succeeds and returns to the list, and the plus item then opens a new
        // place at the same position.
        activity.findViewById(R.id.uSaveLocation).performClick();
        idle();
        shadowOf(activity).clickMenuItem(R.id.uPlusIcon);
        idle();
        waitFor("address bubble", () -> INDIA_GATE.equals(bubble()));
        activity.findViewById(R.id.uSaveLocation).performClick();
        idle();
        // The second save is refused with a toast, and only one row remains.
        assertEquals(activity.getString(R.string.Location_already_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows().size());
    }

    /** Of several results the one nearest the pin is taken, not the first. */
    @Test
    public void searchTakesNearestOfSeveral() {
        // Opening at 28.59, 77.25 puts the pin near Humayun's Tomb, which serves as the reference
        // point for choosing among several results.
        openAdd(28.59, 77.25);
        waitFor("address bubble", () -> bubble() != null && bubble().startsWith("Humayun's Tomb,"));
        search("New Delhi");
        waitFor("search answered", () -> WebStandIn.requests.toString().contains("address=New%20Delhi"));
        waitFor("bubble", () -> "New Delhi".equals(bubble()));
        // The pin lands on 28.5933, 77.2507, the result closest to the pin, instead of the first
        // entry in the list.
        assertEquals(28.5933, onlyMarker().getPosition().latitude, 1e-6);
        assertEquals(77.2507, onlyMarker().getPosition().longitude, 1e-6);
    }

    // ---- steps ----

    private void openAdd(double lat, double lng) {
        start();
        // The position is reported before the screen opens, so the new place starts at lat, lng.
        moveTo(lat, lng);
        // The plus item of the list's menu opens screen 12.
        shadowOf(activity).clickMenuItem(R.id.uPlusIcon);
        idle();
        assertTrue(screen() instanceof AddLocationsFragment);
    }

    private void openAtIndiaGate() {
        openAdd(DELHI_LAT, DELHI_LNG);
        // Waits for the reverse geocode of Delhi, so later steps start with the address known.
        waitFor("address bubble", () -> INDIA_GATE.equals(bubble()));
    }

    private void waitForPinAt(double lat) {
        // Only the latitude is compared, within 1e-6 degrees.
        waitFor("pin at " + lat, () -> Math.abs(onlyMarker().getPosition().latitude - lat) < 1e-6);
    }

    private void saveNewPlace(String note) {
        openAtIndiaGate();
        ((TextView) activity.findViewById(R.id.uMapTitle)).setText(note);
        activity.findViewById(R.id.uSaveLocation).performClick();
        idle();
    }

    private void editFirstRow() {
        ListView list = activity.findViewById(R.id.uLocationList);
        // Passes the row view, position 0 and its id to performItemClick, which is what a tap on
        // the first row hands to the list's item listener.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        idle();
        assertTrue(screen() instanceof AddLocationsFragment);
    }

    private void search(String text) {
        ((TextView) activity.findViewById(R.id.uAutoSearchEdittext)).setText(text);
        activity.findViewById(R.id.uSearchbtn).performClick();
        idle();
    }

    private GoogleMap map() {
        // The GoogleMap sits in the map view's private "map" field, read by reflection.
        return ReflectionHelpers.getField(activity.findViewById(R.id.uMapview), "map");
    }

    private Marker onlyMarker() {
        List<Marker> markers = ReflectionHelpers.getField(map(), "markers");
        // Fails unless exactly one marker exists, so every caller also checks that no second pin
        // was added.
        assertEquals(1, markers.size());
        return markers.get(0);
    }

    /** The text of the shown info window, or null. */
    private String bubble() {
        View mapView = activity.findViewById(R.id.uMapview);
        // tv_lat is the info window's text view inside the map view; text is null when the map
        // view is absent.
        TextView text = mapView == null ? null : mapView.findViewById(R.id.tv_lat);
        // Returns null while the window is hidden, so a wait on bubble() only passes once it
        // shows.
        return text == null || !text.isShown() ? null : text.getText().toString();
    }

    private String title() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private List<LocationRecord> rows() {
        // Reads the database directly through a new LocationDao, independent of the list screen.
        return new LocationDao(app).getAllLocations();
    }

    private String sharedText() {
        // The share goes through a chooser, and the wrapped intent's EXTRA_TEXT holds the message.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The shown alert dialog with this title or message. */
    private AlertDialog dialogShowing(String text) {
        // Matches a dialog by its title or its message, so one helper finds both kinds.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d instanceof AlertDialog && (text.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))
                    || text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))))
                return (AlertDialog) d;
        // Throwing instead of returning null makes a missing dialog fail the test at the call.
        throw new AssertionError("no dialog " + text);
    }

    /** Whether a shown view of the window displays exactly this text (e.g. a snackbar). */
    private boolean shows(String text) {
        // Starts from the decor view, so snackbars and every other view of the window are
        // searched.
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View v, String text) {
        // Only shown views count, so a hidden view with the same text does not match.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()))
            return true;
        // Searches the children depth-first and stops at the first match.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text))
                    return true;
        return false;
    }
}
