/*
 * Robolectric tests for the map screen (16). openMap seeds three places with position ids and the
 * "ID" list, starts the app, gives a location fix when asked and opens the map from the list's
 * toolbar. The map widget's internals are read by reflection, through a "map" field on the map
 * view and a "markers" field on that map, to check markers and camera. Tests cover marker and list
 * contents, centring on a tapped or newly first row, directions, drag reorder persistence, the map
 * type dialog and the fallback to the list without permission.
 */
package com.lannorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.lannorix.DragDrop.DragSortListView;
import com.lannorix.fragment.AddLocationsFragment;
import com.lannorix.fragment.LocationListFragment;
import com.lannorix.fragment.MapViewLocationListfragment;
import com.lannorix.gen.R;
import com.lannorix.util.AppUtils;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.location.db.LocationDao;
import app.location.model.LocationRecord;

/** Screen 16 (MapViewLocationListfragment): its jobs and the rules they rest on. */
public class MapViewTest extends AppTestBase {

    /**
     * Each entry is note, address, latitude and longitude, all as strings. Save order fixes the
     * ids 1 to 3 and the list order.
     */
    static final String[][] PLACES = {
            {"Home", "India Gate, Kartavya Path, New Delhi, Delhi 110001, India", "28.6129", "77.2295"},
            {"Office", "Red Fort, Netaji Subhash Marg, Chandni Chowk, New Delhi, Delhi 110006, India", "28.6562", "77.241"},
            {"Bank", "Qutub Minar, Seth Sarai, Mehrauli, New Delhi, Delhi 110030, India", "28.5245", "77.1855"}};

    /** The first place centred with its bubble, a titled marker per place, and the list below. */
    @Test
    public void mapShowsEveryPlaceAndList() {
        openMap(true);
        List<Marker> markers = markers();
        // One extra marker comes before the per-place markers. Place i's marker, titled with its
        // address, is at index i + 1.
        assertEquals(1 + PLACES.length, markers.size());
        for (int i = 0; i < PLACES.length; i++)
            assertEquals(PLACES[i][1], markers.get(i + 1).getTitle());
        assertCentredOn(PLACES[0]);
        assertEquals(PLACES[0][1], bubble());
        ListView list = list();
        assertEquals(PLACES.length, list.getAdapter().getCount());
        assertEquals("Home", ((TextView) row(0).findViewById(R.id.uNoteText)).getText().toString());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.uMapView));
        assertNotNull(toolbar.getMenu().findItem(R.id.uPlusIcon));
        // The fix is delivered straight to the fragment's listener rather than through moveTo.
        Location fix = new Location("gps");
        fix.setLatitude(DELHI_LAT);
        fix.setLongitude(DELHI_LNG);
        ((MapViewLocationListfragment) screen()).onLocationChanged(fix);
        // The fragment's private longitude field is read to show that the fix was stored.
        assertEquals(DELHI_LNG, (double) ReflectionHelpers.getField(screen(), "longitude"), 1e-9);
    }

    /** A row tap moves the camera and the marker to it, with its address in the bubble. */
    @Test
    public void rowTapFocusesIt() {
        openMap(true);
        // The click passes the adapter's own item id for the row.
        list().performItemClick(row(1), 1, list().getAdapter().getItemId(1));
        idle();
        assertCentredOn(PLACES[1]);
        assertEquals(PLACES[1][1], bubble());
        // The last marker is the focus marker, moved to the tapped row's latitude.
        Marker focus = markers().get(markers().size() - 1);
        assertEquals(Double.parseDouble(PLACES[1][2]), focus.getPosition().latitude, 1e-9);
    }

    /** A row's navigate icon opens Google Maps directions from the device; before the first fix it does nothing. */
    @Test
    public void navigateIconOpensDirections() {
        // Without a fix, the navigate icon starts nothing.
        openMap(false);
        row(1).findViewById(R.id.uNavigateIcon).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        moveTo(DELHI_LAT, DELHI_LNG);
        row(1).findViewById(R.id.uNavigateIcon).performClick();
        Intent directions = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("http://maps.google.com/maps?saddr=" + DELHI_LAT + "," + DELHI_LNG + "&daddr=28.6562,77.241",
                directions.getDataString());
        assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());
    }

    /** A drop rewrites the rows in the new order (ids and reminders kept) and centres on the new first row. */
    @Test
    public void dragReorderSavesOrder() {
        openMap(true);
        Bundle reminder = new Bundle();
        // A reminder is set on position id 1 (Home) so the test can check that it travels with the
        // row.
        reminder.putInt("position_id", 1);
        reminder.putString("update_Radius", "5000");
        reminder.putString("reminder", "true");
        new LocationDao(app).updateRadiusAndReminder(reminder);
        // The screen is shown again so the list reloads the changed row.
        activity.showFragment(16, null);
        idle();
        List<LocationRecord> before = new LocationDao(app).getAllLocations();
        // The drop listener is read from the list and called directly, skipping touch handling.
        DragSortListView.DropListener drop = ReflectionHelpers.getField(list(), "dropListener");
        // drop(0, 2) moves the first row to the end: Home, Office, Bank becomes Office, Bank,
        // Home.
        drop.drop(0, 2);
        idle();
        List<LocationRecord> after = new LocationDao(app).getAllLocations();
        assertEquals(Arrays.asList("Office", "Bank", "Home"),
                Arrays.asList(after.get(0).getNote(), after.get(1).getNote(), after.get(2).getNote()));
        // Home keeps its position id, reminder, radius and expiration time after the rewrite.
        assertEquals(before.get(0).getPositionId(), after.get(2).getPositionId());
        assertEquals("true", after.get(2).getReminder());
        assertEquals("5000", after.get(2).getRadius());
        assertEquals(before.get(0).getExpirationTime(), after.get(2).getExpirationTime());
        List<String> ids = new ArrayList<>();
        for (LocationRecord r : after)
            ids.add(String.valueOf(r.getPositionId()));
        assertEquals(ids, AppUtils.loadStringList(app, "ID"));
        // The camera follows the new first row, Office.
        assertCentredOn(PLACES[1]);
        assertEquals(PLACES[1][1], bubble());
        assertEquals("Office", ((TextView) row(0).findViewById(R.id.uNoteText)).getText().toString());
    }

    /** The list icon leads to the list, the plus icon to a new place. */
    @Test
    public void menuLeadsToListAndAdd() {
        openMap(true);
        // uMapView here is the list icon, which returns to the list screen.
        shadowOf(activity).clickMenuItem(R.id.uMapView);
        idle();
        assertTrue(screen() instanceof LocationListFragment);
        activity.showFragment(16, null);
        idle();
        shadowOf(activity).clickMenuItem(R.id.uPlusIcon);
        idle();
        assertTrue(screen() instanceof AddLocationsFragment);
    }

    /** The map type dialog preselects the current type, keeps one box checked, and the map takes the pick. */
    @Test
    public void mapTypeDialogSetsType() {
        openMap(true);
        View dialog = openMapTypeDialog();
        // On first open, Street is preselected.
        assertTrue(box(dialog, R.id.uCheckBoxStreet).isChecked());
        box(dialog, R.id.uCheckBoxSatellite).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, MapViewLocationListfragment.map.getMapType());
        // The boxes act as a single choice: picking Satellite unchecks Street.
        assertFalse(box(dialog, R.id.uCheckBoxStreet).isChecked());
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MapTypeDialog")).dismiss();
        idle();

        dialog = openMapTypeDialog();
        assertTrue(box(dialog, R.id.uCheckBoxSatellite).isChecked());
        box(dialog, R.id.uCheckBoxTerrain).performClick();
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, MapViewLocationListfragment.map.getMapType());
        assertTrue(box(dialog, R.id.uCheckBoxTerrain).isChecked());
        assertFalse(box(dialog, R.id.uCheckBoxSatellite).isChecked());
    }

    /** Without location allowed the map view goes to the list (once, no loop); with no rows the map is empty. */
    @Test
    public void noPermissionAndNoRows() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        activity.showFragment(16, null);
        idle();
        // Without permission, asking for screen 16 ends on the list.
        assertTrue(screen() instanceof LocationListFragment);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        activity.showFragment(16, null);
        idle();
        assertTrue(screen() instanceof MapViewLocationListfragment);
        // With permission but no rows, the map has no markers and the list has no adapter.
        assertTrue(markers().isEmpty());
        assertNull(list().getAdapter());
    }

    // ---- steps ----

    /** Saves the places as the add screen's Save does, starts the app and opens the map from the list's menu. */
    private void openMap(boolean located) {
        // Unlike savePlace, no image path, status or expiration time is set. "ID" is built from
        // the new ids, which equal their position ids.
        LocationDao dao = new LocationDao(app);
        ArrayList<String> ids = new ArrayList<>();
        for (String[] p : PLACES) {
            LocationRecord r = new LocationRecord();
            r.setAddress(p[1]);
            r.setLatitude(p[2]);
            r.setLongitude(p[3]);
            r.setNote(p[0]);
            r.setReminder("false");
            r.setRadius("1000");
            long id = dao.saveLocation(r);
            dao.updatePositionIdById(String.valueOf(id));
            ids.add(String.valueOf(id));
        }
        AppUtils.saveStringList(app, "ID", ids);
        start();
        // With located false the app has no fix, which the navigation test needs.
        if (located)
            moveTo(DELHI_LAT, DELHI_LNG);
        shadowOf(activity).clickMenuItem(R.id.uMapViewIcon);
        idle();
        assertTrue(screen() instanceof MapViewLocationListfragment);
    }

    private View openMapTypeDialog() {
        shadowOf(activity).clickMenuItem(R.id.uMapType);
        idle();
        // The dialog's content view is returned, so the check boxes are looked up inside it.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MapTypeDialog");
        return dialog.getView();
    }

    private static CheckBox box(View dialog, int id) {
        return dialog.findViewById(id);
    }

    private GoogleMap map() {
        // Reads the private "map" field of the map view.
        return ReflectionHelpers.getField(activity.findViewById(R.id.uMap), "map");
    }

    private List<Marker> markers() {
        // Reads the private "markers" field of that map object.
        return ReflectionHelpers.getField(map(), "markers");
    }

    private void assertCentredOn(String[] place) {
        CameraPosition camera = map().getCameraPosition();
        // The zoom must be exactly 14.
        assertEquals(14f, camera.zoom, 0f);
        // The camera stands a little north of the place, so the bubble fits above its marker.
        assertEquals(Double.parseDouble(place[2]), camera.target.latitude, 0.01);
        assertEquals(Double.parseDouble(place[3]), camera.target.longitude, 1e-6);
    }

    private DragSortListView list() {
        return activity.findViewById(R.id.uLocation_listview);
    }

    private View row(int i) {
        // A fresh row is built from the adapter with no view to reuse, so it does not depend on
        // layout. Its clicks go through whatever listeners getView sets.
        return list().getAdapter().getView(i, null, list());
    }

    private String bubble() {
        TextView text = activity.findViewById(R.id.uMap).findViewById(R.id.tv_lat);
        // Returns null when the bubble's text view is missing or not shown. Otherwise it returns
        // the text, which the tests expect to be the address.
        return text == null || !text.isShown() ? null : text.getText().toString();
    }
}
