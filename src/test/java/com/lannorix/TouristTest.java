/*
 * Robolectric tests of the tourist-place feature: the drawer entry, which appears only when the
 * position geocodes to India; the state list screen 21; the map screen 28; and the detail
 * activity. Each test starts from openList(), which sets the position and waits for the states
 * spinner, or from openMap(), which also switches to 28 and stores the map in the map field.
 * Assertions read rows, the map's private marker list and its info-window text. Web calls are
 * checked against WebStandIn.requests by exact URL. NepalGeocoder, a GeocoderShadow subclass,
 * changes the geocoded country for the one test that needs a position outside India.
 */
package com.lannorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lannorix.fragment.TouristLocation_MapIcon_viewScreen;
import com.lannorix.fragment.TouristLocationsListFragment;
import com.lannorix.gen.R;
import com.lannorix.main.MainActivity;
import com.lannorix.main.TouristLocationDetailActivity;
import com.lannorix.util.AppUtils;
import com.lannorix.util.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import app.location.db.LocationDao;
import app.location.model.LocationRecord;
import web.WebStandIn;

public class TouristTest extends AppTestBase {

    /**
     * Mumbai lies in a state that the states API does not list, which drives the no-feed test.
     */
    private static final double MUMBAI_LAT = 18.9220, MUMBAI_LNG = 72.8347;
    /**
     * Set only by a getMapAsync callback (in openMap or emptyFeedShowsNoPlaces); markers() and
     * highlight() need it set.
     */
    private GoogleMap map;

    /** Starts at (lat, lng) and opens 21 from the drawer once its entry shows. */
    private void openList(double lat, double lng) {
        start();
        moveTo(lat, lng);
        // The entry becomes visible only after the position has been geocoded, so it is waited for
        // before the click.
        waitFor("tourist entry", () -> entry().getVisibility() == View.VISIBLE);
        entry().performClick();
        idle();
        // The spinner gets its adapter once the states have loaded, which marks the list screen as
        // ready.
        waitFor("states", () -> spinner().getAdapter() != null);
    }

    private void openMap() {
        openList(DELHI_LAT, DELHI_LNG);
        // Screen 21's feed is loaded before switching, so the menu click opens 28 with a selected
        // state.
        waitFor("feed", () -> list().getCount() > 0);
        shadowOf(activity).clickMenuItem(R.id.uVisitLocationList);
        idle();
        ((MapView) activity.findViewById(R.id.uMap)).getMapAsync(m -> map = m);
        // Screen 28 is ready once its list has rows and the map's info window shows the
        // highlighted place.
        waitFor("map feed", () -> list().getCount() > 0 && bubble() != null);
    }

    private View entry() {
        return activity.findViewById(R.id.uTouristLocationList);
    }

    private Spinner spinner() {
        return activity.findViewById(R.id.uStatesSpinner);
    }

    private ListView list() {
        // Picks the list id for the screen being shown (uListView on 21, uLocation_listview on
        // 28), so the row helpers work on both screens.
        return activity.findViewById(screen() instanceof TouristLocationsListFragment ? R.id.uListView : R.id.uLocation_listview);
    }

    /** Row i, scrolled into view. */
    private View row(int i) {
        // A list lays out only visible rows; setSelection scrolls row i into view when it is past
        // the current children.
        if (i >= list().getChildCount()) {
            list().setSelection(i);
            idle();
        }
        // Converts the adapter position into a child index; with row 2 first visible, i = 4 gives
        // child 2.
        return list().getChildAt(i - list().getFirstVisiblePosition());
    }

    private String rowText(int i, int id) {
        return ((TextView) row(i).findViewById(id)).getText().toString();
    }

    /** The user picks a state in the spinner, and its feed arrives. */
    private void pick(String state, String firstPlace) {
        // Selects the spinner entry equal to the state name; a name that is not listed leaves the
        // selection unchanged, and the wait below then runs out.
        for (int i = 0; i < spinner().getCount(); i++) {
            if (spinner().getItemAtPosition(i).equals(state)) {
                spinner().setSelection(i);
            }
        }
        // The wait ends on an empty list or when row 0 is firstPlace. With a null firstPlace, only
        // an empty list ends it, because equals(null) is false.
        waitFor(state, () -> list().getCount() == 0 || rowText(0, R.id.uAppTitle).equals(firstPlace));
    }

    private boolean requested(String url) {
        // A URL counts only on an exact match, so host, scheme and every path segment matter.
        return WebStandIn.requests.stream().anyMatch(r -> r.url.equals(url));
    }

    private String bubble() {
        // Text of the map's info window; null when no window is shown, as with an empty feed.
        TextView text = activity.findViewById(R.id.uMap).findViewById(R.id.tv_lat);
        return text == null ? null : text.getText().toString();
    }

    private List<Marker> markers() {
        return ReflectionHelpers.getField(map, "markers");
    }

    private Marker highlight() {
        // The highlight is taken to be the last marker added. The map shows one more marker than
        // it has places (6 for 5), and that last marker sits on the highlighted place.
        return markers().get(markers().size() - 1);
    }

    /** Taps a row on 21 and opens the detail screen with the intent the app started. */
    private TouristLocationDetailActivity openDetail(int row) {
        list().performItemClick(row(row), row, row);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The detail activity is built from the exact intent the list started; setup() carries it
        // through create, start and resume.
        return Robolectric.buildActivity(TouristLocationDetailActivity.class, intent).setup().get();
    }

    /** At a position in India the drawer shows the tourist entry. */
    @Test
    public void drawerShowsTouristEntryInIndia() {
        start();
        // Before any position is known, the entry stays GONE.
        assertEquals(View.GONE, entry().getVisibility());
        moveTo(DELHI_LAT, DELHI_LNG);
        waitFor("tourist entry", () -> entry().getVisibility() == View.VISIBLE);
        assertEquals("India", MainActivity.country);
        // MainActivity.country is static, so it still holds its value after this activity is gone.
        assertTrue(requested("https://api.app.example/api/states/99"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.uTouriestLocationDivider).getVisibility());
    }

    /** 21 opens on the device's state with its title; "Please Wait..." while loading. */
    @Test
    public void listOpensOnDeviceState() {
        openList(DELHI_LAT, DELHI_LNG);
        assertTrue(screen() instanceof TouristLocationsListFragment);
        // The progress dialog shown while the feed loads has the fixed message "Please Wait...".
        assertEquals("Please Wait...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.TouristAttractions), toolbar.getTitle().toString());
        assertTrue(requested("https://api.waymarks.example/api/states/99"));
        assertEquals("Delhi", spinner().getSelectedItem());
    }

    /** The feed of the default, then of a picked state, nearest first. */
    @Test
    public void listShowsFeedOfDefaultAndPickedState() {
        openList(DELHI_LAT, DELHI_LNG);
        waitFor("feed", () -> list().getCount() == 5);
        // The segment after 99 is the state id: 7 for Delhi here, and 33 after Uttar Pradesh is
        // picked.
        assertTrue(requested("https://api.waymarks.example/api/locationfeed/99/7/0/100"));
        assertEquals("India Gate", rowText(0, R.id.uAppTitle));
        // The device stands on India Gate's coordinates, so its distance reads 0Km. The
        // description joins city, distance and best time on three lines.
        assertEquals("City : Delhi\nDistance : 0Km\nBest Time : All year, evenings", rowText(0, R.id.uAppDesc));
        assertEquals("Humayun's Tomb", rowText(1, R.id.uAppTitle));
        pick("Uttar Pradesh", "Fatehpur Sikri");
        assertTrue(requested("https://api.waymarks.example/api/locationfeed/99/33/0/100"));
        assertEquals(4, list().getCount());
    }

    /** A row tap opens the detail screen with that place. */
    @Test
    public void rowTapOpensDetails() {
        openList(DELHI_LAT, DELHI_LNG);
        waitFor("feed", () -> list().getCount() > 0);
        list().performItemClick(list().getChildAt(2), 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TouristLocationDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The extra keys are spelled as the app reads them ("Lattitude"), and the coordinates
        // travel as strings.
        assertEquals("Red Fort", intent.getStringExtra("Name"));
        assertEquals("Delhi", intent.getStringExtra("CityName"));
        assertEquals("28.6562", intent.getStringExtra("Lattitude"));
        assertEquals("77.2410", intent.getStringExtra("Longitude"));
        // CityIMAGES holds one entry per image (2 for Red Fort); IMAGES_WIDTH holds the widths as
        // strings.
        assertEquals(2, ((ArrayList<?>) intent.getSerializableExtra("CityIMAGES")).size());
        assertEquals("320", ((ArrayList<?>) intent.getSerializableExtra("IMAGES_WIDTH")).get(0));
    }

    /** Rule: a row of the search-filtered list opens the place it shows. */
    @Test
    public void filteredRowTapOpensThatPlace() {
        openList(DELHI_LAT, DELHI_LNG);
        waitFor("feed", () -> list().getCount() > 0);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        MenuItem search = toolbar.getMenu().findItem(R.id.uSearchEText);
        search.expandActionView();
        ((TextView) search.getActionView()).setText("fort");
        // Typing "fort" leaves a single row, Red Fort, at position 0.
        waitFor("filter", () -> list().getCount() == 1);
        list().performItemClick(row(0), 0, 0);
        // Position 0 of the filtered list must open Red Fort, not India Gate, which is row 0 of
        // the unfiltered feed.
        assertEquals("Red Fort", shadowOf(activity).getNextStartedActivity().getStringExtra("Name"));
    }

    /** The menu switches 21 -> 28 (with the state) -> 21. */
    @Test
    public void menuSwitchesListAndMap() {
        openMap();
        assertTrue(screen() instanceof TouristLocation_MapIcon_viewScreen);
        // Screen 28 receives the selected state's id and name as arguments; Delhi's id is "7".
        assertEquals("7", screen().getArguments().getString("StateId"));
        assertEquals("Delhi", screen().getArguments().getString("StateName"));
        shadowOf(activity).clickMenuItem(R.id.uVisitLocationList);
        idle();
        assertTrue(screen() instanceof TouristLocationsListFragment);
    }

    /** 28 shows the state's places in the list and as markers, the nearest highlighted. */
    @Test
    public void mapShowsPlacesFirstHighlighted() {
        openMap();
        assertTrue(requested("http://api.tourist-places.example/api/states/99"));
        assertTrue(requested("https://api.tourist-places.example/api/locationfeed/99/7/0/100"));
        assertEquals(5, list().getCount());
        // The bubble names India Gate, the nearest place, which is highlighted first.
        assertEquals(6, markers().size());
        assertEquals("India Gate", bubble());
        assertEquals(new LatLng(28.6129, 77.2295), highlight().getPosition());
    }

    /** Another state on 28 replaces list and markers with its places. */
    @Test
    public void mapStateChangeShowsItsPlaces() {
        openMap();
        pick("Rajasthan", "Amber Fort");
        assertEquals(5, list().getCount());
        assertEquals(6, markers().size());
        // The fifth marker is Jaisalmer Fort, so the markers now come from Rajasthan's feed and
        // not Delhi's.
        assertEquals("Jaisalmer Fort", markers().get(4).getTitle());
        assertEquals("Amber Fort", bubble());
    }

    /** A row tap on 28 highlights that place. */
    @Test
    public void mapRowTapHighlightsPlace() {
        openMap();
        list().performItemClick(list().getChildAt(1), 1, 1);
        idle();
        assertEquals("Humayun's Tomb", bubble());
        assertEquals(new LatLng(28.5933, 77.2507), highlight().getPosition());
    }

    /** A marker tap highlights its own place, also the last one. */
    @Test
    public void mapMarkerTapHighlightsItsPlace() {
        openMap();
        for (int i : new int[]{1, 4}) {
            Marker tapped = markers().get(i);
            // onMarkerTapped is called on the map object by reflection, as a user tap would. Index
            // 1 is a middle place marker and index 4 is the last place marker.
            ReflectionHelpers.callInstanceMethod(map, "onMarkerTapped", ClassParameter.from(Marker.class, tapped));
            idle();
            assertEquals(tapped.getTitle(), bubble());
            // The highlight marker moves onto the tapped marker's position.
            assertEquals(tapped.getPosition(), highlight().getPosition());
        }
    }

    /** A row's navigation icon on 28 opens directions to that row's place. */
    @Test
    public void mapRowNavigatesToItsPlace() {
        openMap();
        row(1).findViewById(R.id.uNavigationIcon).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // saddr is the device position (India Gate's coordinates) and daddr is row 1's place,
        // Humayun's Tomb.
        assertEquals("http://maps.google.com/maps?saddr=28.6129,77.2295&daddr=28.5933,77.2507", intent.getDataString());
    }

    /** The detail screen shows name, description (its words kept as written) and one image per URL, sized by its aspect. */
    @Test
    public void detailShowsPlace() {
        openList(DELHI_LAT, DELHI_LNG);
        waitFor("feed", () -> list().getCount() > 0);
        TouristLocationDetailActivity detail = openDetail(2);
        Toolbar toolbar = detail.findViewById(R.id.uTouristDetailToolBar);
        assertEquals("Red Fort", toolbar.getTitle().toString());
        assertEquals("Red Fort", ((TextView) detail.findViewById(R.id.uTextTitle)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.uTextDescription)).getText().toString().startsWith("The Red Fort (Lal Qila)"));
        LinearLayout gallery = detail.findViewById(R.id.mygallery);
        assertEquals(2, gallery.getChildCount());
        ImageView second = (ImageView) ((LinearLayout) gallery.getChildAt(1)).getChildAt(0);
        waitFor("image", () -> second.getDrawable() != null);
        // The 360x240 image is drawn half the screen high and 1.5 times as wide; with screenHeight
        // 800, h = 400 and the width 400 * 360 / 240 = 600.
        int h = Config.screenHeight / 2; // 360x240: half the screen high, as wide as its aspect asks
        assertEquals(h, second.getDrawable().getIntrinsicHeight());
        assertEquals(h * 360 / 240, second.getDrawable().getIntrinsicWidth());
        // The toolbar's home item finishes the detail activity.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());

        // The description arrives with escaped HTML. Its words contain "div", so the text must
        // come out whole after the entities are decoded and the div tags removed.
        Intent words = new Intent(detail.getIntent()).putExtra("CityDescription", "&lt;div&gt;A diverse, divine and individual view&lt;/div&gt;");
        detail = Robolectric.buildActivity(TouristLocationDetailActivity.class, words).setup().get();
        assertEquals("A diverse, divine and individual view", ((TextView) detail.findViewById(R.id.uTextDescription)).getText().toString().trim());
    }

    /** Saving the place adds it to the saved list; a second save says so. */
    @Test
    public void detailSaveAddsPlaceToList() {
        openList(DELHI_LAT, DELHI_LNG);
        waitFor("feed", () -> list().getCount() > 0);
        TouristLocationDetailActivity detail = openDetail(2);
        // The first save toasts Location_saved and the second Location_already_saved, without
        // adding a second row.
        for (int string : new int[]{R.string.Location_saved, R.string.Location_already_saved}) {
            shadowOf(detail).clickMenuItem(R.id.uAddLocationIcon);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(detail.getString(R.string.savelocation), shadowOf(dialog).getTitle().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(detail.getString(string), ShadowToast.getTextOfLatestToast());
        }
        ArrayList<LocationRecord> saved = new LocationDao(app).getAllLocations();
        assertEquals(1, saved.size());
        assertEquals("Red Fort", saved.get(0).getNote());
        assertEquals("28.6562", saved.get(0).getLatitude());
        assertEquals("1000", saved.get(0).getRadius());
        // The reminder is stored as the string "false".
        assertEquals("false", saved.get(0).getReminder());
        // The new row's position id is also stored in the string list saved under the key "ID".
        assertEquals("[" + saved.get(0).getPositionId() + "]", AppUtils.loadStringList(app, "ID").toString());
        // Back returns to the main activity's saved-location list, whose first row now shows the
        // saved place.
        activity.onBackPressed();
        idle();
        ListView locations = activity.findViewById(R.id.uLocationList);
        assertEquals("Red Fort", ((TextView) locations.getChildAt(0).findViewById(R.id.uNoteText)).getText().toString());
    }

    /** Navigate opens directions from the last position to the place. */
    @Test
    public void detailNavigatesToPlace() {
        openList(DELHI_LAT, DELHI_LNG);
        waitFor("feed", () -> list().getCount() > 0);
        TouristLocationDetailActivity detail = openDetail(1);
        shadowOf(detail).clickMenuItem(R.id.uNavigationIcon);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals("http://maps.google.com/maps?saddr=28.6129,77.2295&daddr=28.5933,77.2507", intent.getDataString());
        // The directions intent names the Google Maps package explicitly, not just the maps URL.
        assertEquals("com.google.android.apps.maps", intent.getComponent().getPackageName());
    }

    /** Geocoder answers as outside India. */
    @Implements(android.location.Geocoder.class)
    public static class NepalGeocoder extends GeocoderShadow {
        @Implementation
        @Override
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Takes the normal shadow answer and renames the first address's country; it needs at
            // least one address to be found.
            List<Address> found = super.getFromLocation(latitude, longitude, maxResults);
            found.get(0).setCountryName("Nepal");
            return found;
        }
    }

    /** Rule: outside India the states are not asked for and the entry stays hidden. */
    @Test
    @org.robolectric.annotation.Config(shadows = NepalGeocoder.class)
    public void countryNotIndiaKeepsEntryHidden() {
        start();
        moveTo(DELHI_LAT, DELHI_LNG);
        waitFor("country", () -> "Nepal".equals(MainActivity.country));
        // Idles after the country arrives, so a states request that followed it would already be
        // recorded.
        idle();
        assertFalse(requested("https://api.app.example/api/states/99"));
        assertEquals(View.GONE, entry().getVisibility());
    }

    /** Rule: in a state the API does not list, no feed is asked for, on 21 nor on 28. */
    @Test
    public void unknownStateLoadsNoFeed() {
        openList(MUMBAI_LAT, MUMBAI_LNG);
        // No progress dialog is showing, so no feed task was started for the unlisted state.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no feed task under way
        assertEquals(0, list().getCount());
        shadowOf(activity).clickMenuItem(R.id.uVisitLocationList);
        idle();
        // Screen 28 still receives the state name, even though the API has no id for it.
        assertEquals("Maharashtra", screen().getArguments().getString("StateName"));
        waitFor("states", () -> spinner().getAdapter() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Checks the whole request log, so a feed for any state would fail this test.
        assertFalse(WebStandIn.requests.toString().contains("locationfeed"));
        assertEquals(0, list().getCount());
    }

    /** Rule: a state without places shows an empty list, on 21 and on 28 (no markers, no highlight). */
    @Test
    public void emptyFeedShowsNoPlaces() {
        openList(DELHI_LAT, DELHI_LNG);
        waitFor("feed", () -> list().getCount() > 0);
        // A null first place makes pick() wait for an empty list.
        pick("Kerala", null);
        assertTrue(requested("https://api.waymarks.example/api/locationfeed/99/19/0/100"));
        shadowOf(activity).clickMenuItem(R.id.uVisitLocationList);
        idle();
        ((MapView) activity.findViewById(R.id.uMap)).getMapAsync(m -> map = m);
        // Waits for the adapter rather than a row count, since the count stays 0.
        waitFor("map feed", () -> list().getAdapter() != null);
        assertTrue(requested("https://api.tourist-places.example/api/locationfeed/99/19/0/100"));
        assertEquals(0, list().getCount());
        assertEquals(0, markers().size());
        assertNull(bubble());
    }

    /** Rule: a screen shown again from the back stack selects its state again, on 28 and on 21. */
    @Test
    public void backStackReturnSelectsStateAgain() {
        openMap();
        shadowOf(activity).clickMenuItem(R.id.uVisitLocationList);
        waitFor("feed", () -> screen() instanceof TouristLocationsListFragment && list().getCount() > 0);
        for (Class<?> shown : new Class<?>[]{TouristLocation_MapIcon_viewScreen.class, TouristLocationsListFragment.class}) {
            // The first pop returns to 28 and the second to 21, each re-shown from the back stack.
            activity.getSupportFragmentManager().popBackStackImmediate();
            // Waits for every feed the screen started, so none ends after the next pop.
            waitFor("states", () -> spinner().getAdapter() != null && list().getCount() > 0
                    && ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
            assertTrue(shown.isInstance(screen()));
            // Each re-shown screen selects Delhi in the spinner again.
            assertEquals("Delhi", spinner().getSelectedItem());
        }
    }

    /** Rule: without Play services 28 shows their error, and low memory passes it by. */
    @Test
    @org.robolectric.annotation.Config(shadows = AddLocationTest.PlayServicesShadow.class)
    public void lowMemoryWithoutPlayServices() {
        openList(DELHI_LAT, DELHI_LNG);
        waitFor("feed", () -> list().getCount() > 0);
        // With Play services reported missing, switching to 28 shows their error dialog.
        AddLocationTest.PlayServicesShadow.missingDuring(() -> {
            shadowOf(activity).clickMenuItem(R.id.uVisitLocationList);
            idle();
        });
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // onLowMemory while the error dialog shows must not throw or leave screen 28.
        activity.onLowMemory();
        assertTrue(screen() instanceof TouristLocation_MapIcon_viewScreen);
    }
}
