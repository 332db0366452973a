/*
 * Fragment that lists saved locations from LocationDao in a drag-sortable list and routes menu
 * actions through the FragmentHost activity: fragment 12 to add or edit a location, fragment 16
 * for the map. The list and its adapter are static fields, replaced whenever locations are
 * reloaded, so they always describe the most recent load by any instance. The add and map actions
 * first check coarse location permission and show an explanation dialog when it is missing.
 * saveLocationsToDb rewrites the whole table in adapter order and stores each row's position id
 * under the "ID" preference list, which editLocation reads back to turn a row into a position id.
 * callbacks is set in onCreate and must be in place before onCreateView, which sets the title
 * through it.
 */
package com.lannorix.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannorix.DragDrop.DragSortListView;
import com.lannorix.gen.R;
import com.lannorix.main.Analytics;
import com.lannorix.main.MainActivity;
import com.lannorix.util.AppUtils;
import com.lannorix.util.Config;

import app.location.listener.FragmentHost;
import app.location.db.LocationDao;
import app.location.list.LocationListAdapter;
import app.location.model.LocationRecord;

import java.util.ArrayList;

public class LocationListFragment extends Fragment implements View.OnClickListener {

    /**
     * Replaced with a new list, never edited in place, by onCreateView, reloadLocations and
     * setLocationList. editLocation finds rows in it with indexOf, so it must hold the same
     * objects the adapter shows.
     */
    public static ArrayList<LocationRecord> locations;
    /**
     * Rebuilt each time locations is replaced; saveLocationsToDb takes its row order from this
     * adapter.
     */
    public static LocationListAdapter adapter;
    /**
     * The host activity, cast in onCreate; the cast throws ClassCastException if the activity does
     * not implement FragmentHost.
     */
    FragmentHost callbacks;
    /**
     * Reminder values, one per adapter row, read before the table is cleared; rebuilt on each
     * save.
     */
    ArrayList<String> ids;
    /**
     * Position ids in adapter order, written to the "ID" preference list on each save.
     */
    ArrayList<String> savedIds;
    FloatingActionButton fab;
    TextView addLocationButton;
    DragSortListView listView;
    RelativeLayout noPlaceLayout;
    SharedPreferences prefs;
    View rootView;

    /**
     * The drag and drop listeners are attached in onCreateView, and only when there is at least
     * one location.
     */
    private DragSortListView.DragStateListener dragListener = new DragStateAdapter(this);

    private DragSortListView.DropListener dropListener = new ReorderDropListener(this);

    public LocationListFragment() {
    }

    /**
     * Coarse and fine permissions are requested together; the result goes to the activity's
     * permission callback tagged with requestCode.
     */
    final void requestLocationPermission(int requestCode) {
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                requestCode);
    }

    /**
     * Precondition: i is a row the adapter shows; it is mapped to its index in `locations`. With no
     * stored "ID" list, the position is i + 1; for example, i = 2 gives 3. Otherwise it is the
     * stored id at index i; for example, ["7","3","9"] with i = 2 gives 9. A stored list shorter
     * than i + 1, or one holding a non-numeric entry, throws.
     */
    public void editLocation(int i) {

        // The row is read from the adapter before i is reused as an index into locations.
        LocationRecord locationRecord = adapter.getItem(i);
        // The tapped row may come from a filtered list; the "ID" list follows the full list.
        i = locations.indexOf(locationRecord);
        ArrayList<String> ids = AppUtils.loadStringList(getActivity(), "ID");
        int pos = 0;

        if (ids.size() == 0) {
            pos = i + 1;
        } else {
            pos = Integer.parseInt(ids.get(i));
        }
        Bundle bundle = new Bundle();
        // The key is spelled "postion_id" here, so whatever reads this bundle must use the same
        // spelling.
        bundle.putInt("postion_id", pos);
        bundle.putString("ADDRESS", locationRecord.getAddress());
        bundle.putString("LATITUDE", locationRecord.getLatitude());
        bundle.putString("LONGITUDE", locationRecord.getLongitude());
        bundle.putString("IMAGE_PATH", locationRecord.getImagePath());
        bundle.putString("NOTE", locationRecord.getNote());
        bundle.putString("LocationTitle", "" + getActivity().getResources().getString(R.string.locationEdit));
        bundle.putString("RADIUS", locationRecord.getRadius());
        // Same fragment id as openAddLocation, but this bundle carries the existing record's
        // fields and its position id.
        callbacks.showFragment(12, bundle);
    }

    /**
     * The record goes to the sheet as a Serializable under "LOCATION_BEAN_KEY". Because
     * setCancelable(false) is used, back presses and outside taps do not close the sheet, so it
     * has to dismiss itself.
     */
    public void showRadiusDialog(LocationRecord locationRecord) {
        RadiusSelectionBottomDialogFragment radiusSheet =
                RadiusSelectionBottomDialogFragment.newInstance("Modal Bottom Sheet");
        Bundle bundle = new Bundle();
        bundle.putSerializable("LOCATION_BEAN_KEY", locationRecord);
        radiusSheet.setArguments(bundle);
        radiusSheet.setCancelable(false);
        radiusSheet.show(getActivity().getSupportFragmentManager(), "");
    }

    public void setLocationList(ArrayList<LocationRecord> newLocations) {
        // Copies into a fresh list, so later changes to the caller's list do not alter the one
        // shown. Unlike reloadLocations, this leaves the empty-state layout's visibility
        // unchanged.
        locations = new ArrayList<LocationRecord>();
        locations.addAll(newLocations);
        adapter = new LocationListAdapter(getActivity(), locations);
        listView.setAdapter(adapter);
    }

    public void openAddLocation() {
        // A null bundle tells fragment 12 that there is no existing record, unlike the filled
        // bundle from editLocation.
        callbacks.showFragment(12, null);
    }

    /**
     * requestCode is the permission request code handed on to ConfirmClickListener. The add button
     * uses 200 and the map icon uses 234.
     */
    public void showPermissionDialog(final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.app_requried_permission));
        builder.setMessage(getString(R.string.Location_permissions));
        // The request code goes to ConfirmClickListener along with this fragment.
        builder.setPositiveButton(getString(R.string.ask_permission), new ConfirmClickListener(this, requestCode));
        builder.setNegativeButton(getString(R.string.cancel), new CancelClickListener(this));
        builder.show();
    }

    public void openMapView() {
        callbacks.showFragment(16, null);
    }

    public void saveLocationsToDb() {
        int i;
        LocationDao locationDatabase = new LocationDao(getActivity());
        ids = new ArrayList<String>();
        // Reminder values are gathered for every row first because deleteAll wipes them. Each
        // value is looked up by the row's position id.
        for (i = 0; i < adapter.getCount(); i++) {
            String reminderId = locationDatabase.getReminderStatus(String.valueOf(adapter.getItem(i).getPositionId()));
            ids.add(reminderId);
        }
        // From here the table holds only what the second loop inserts, one row per adapter row, in
        // adapter order.
        locationDatabase.deleteAll();
        savedIds = new ArrayList<>();

        for (i = 0; i < adapter.getCount(); i++) {
            LocationRecord locationRecord = new LocationRecord();
            locationRecord.setAddress(adapter.getItem(i).getAddress());
            locationRecord.setLatitude(adapter.getItem(i).getLatitude());
            locationRecord.setLongitude(adapter.getItem(i).getLongitude());
            // Id, position id, image path, status, reminder, radius and timestamp are carried over.
            locationRecord.setImagePath(adapter.getItem(i).getImagePath());
            locationRecord.setNote(adapter.getItem(i).getNote());
            locationRecord.setStatus(adapter.getItem(i).getStatus());
            // Paired by index with the first loop, so the adapter must not change between the two
            // loops.
            locationRecord.setReminder(ids.get(i));
            locationRecord.setRadius(adapter.getItem(i).getRadius());
            locationRecord.setExpirationTime(adapter.getItem(i).getExpirationTime());

            // Example: rows whose position ids are 3, 1, 2 save ["3","1","2"], so editLocation
            // later maps row 0 to 3.
            savedIds.add(String.valueOf(adapter.getItem(i).getPositionId()));
            locationRecord.setId(adapter.getItem(i).getId());
            locationRecord.setPositionId(adapter.getItem(i).getPositionId());
            locationDatabase.insertLocationSilently(locationRecord);
        }
        locationDatabase.noOp();
        AppUtils.saveStringList(getActivity(), "ID", savedIds);
        // Rebuilds locations and the adapter from the rewritten table, so the list shows what was
        // stored.
        reloadLocations();
    }

    public void refreshAdapter() {
        adapter.refresh();
    }

    public void reloadLocations() {
        // Any exception, including the null-view case before onCreateView has run, is printed and
        // swallowed.
        try {
            LocationDao locationDatabase = new LocationDao(getActivity());
            locations = locationDatabase.getAllLocations();
            locationDatabase.noOp();
            // Both a null and an empty result show the empty-state layout and hide the list.
            if (locations != null && locations.size() != 0) {
                noPlaceLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                noPlaceLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            // The adapter is rebuilt even when the result is empty or null.
            adapter = new LocationListAdapter(getActivity(), locations);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the coarse permission is checked.
     */
    public boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Only the map icon is handled here. Without permission it shows the dialog with code 234;
        // with no locations it shows a snackbar instead of opening the map.
        if (view.getId() == R.id.uMapViewIcon) {
            if (!hasLocationPermission()) {
                showPermissionDialog(234);
            } else {
                if (locations == null || locations.size() == 0) {
                    AppUtils.showSnackbar(getActivity(), getResources().getString(R.string.noPlacesSummary));
                    return;
                }
                openMapView();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true);
        callbacks = (FragmentHost) getActivity();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // The menu is inflated only while the shared Config.selectionIndex is 13.
        if (Config.selectionIndex == 13) {
            getActivity().getMenuInflater().inflate(R.menu.location_menu, menu);
        }
    }

    @SuppressLint({"RestrictedApi"})
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.location_list_main, parent, false);

        addLocationButton = (TextView) rootView.findViewById(R.id.uPlusBtnLocation);
        addLocationButton.setOnClickListener(new LocationListClickListener(this));

        listView = (DragSortListView) this.rootView.findViewById(R.id.uLocationList);

        noPlaceLayout = (RelativeLayout) rootView.findViewById(R.id.uNoPlaceLayout);

        // Relies on callbacks having been set in onCreate.
        callbacks.onTitleChanged(getActivity().getResources().getString(R.string.locationList));

        prefs = getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);

        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new ToggleListClickListener(this));

        LocationDao locationDatabase = new LocationDao(getActivity());
        // Any exception from this load is not caught here, unlike in reloadLocations.
        locations = locationDatabase.getAllLocations();
        locationDatabase.noOp();

        // A null or empty list hides the ad view, the fab and the list and shows the empty-state
        // layout. In that case no adapter, drag, drop or item-click listener is attached here.
        if (locations != null && locations.size() != 0) {
            // MainActivity.adView is a static view and must already exist when this runs.
            MainActivity.adView.setVisibility(View.VISIBLE);
            fab.setVisibility(View.VISIBLE);
            noPlaceLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setDragListener(dragListener);
            listView.setDropListener(dropListener);
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View footer = inflater.inflate(R.layout.list_footer, null, false);

            // Passing false makes the footer row not selectable.
            listView.addFooterView(footer, null, false);

            adapter = new LocationListAdapter(getActivity(), locations);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new LocationListItemClickListener(this));
        } else {
            MainActivity.adView.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
            noPlaceLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        return this.rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        menuItem.getItemId();
        int id = menuItem.getItemId();

        // With permission the add fragment opens; without it the dialog uses request code 200.
        if (id == R.id.uPlusIcon) {
            if (!hasLocationPermission()) {
                showPermissionDialog(200);
            } else {
                openAddLocation();
            }
        } else if (id == R.id.uMapViewIcon && !hasLocationPermission()) {
            showPermissionDialog(234);
        } else if (id == R.id.uMapViewIcon) {
            if (locations == null || locations.size() == 0) {
                AppUtils.showSnackbar(getActivity(), getResources().getString(R.string.noPlacesSummary));
                return super.onOptionsItemSelected(menuItem);
            }
            callbacks.showFragment(16, null);
        }
        // Every path ends by returning the superclass result.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Errors from the analytics tracker are printed and do not stop onStart.
        try {
            Analytics.getDefaultTracker(getActivity()).setScreenName("LocationListFragment");
            Analytics.getDefaultTracker(getActivity()).send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
