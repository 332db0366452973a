/*
 * Fragment that shows the saved locations on a Google map above a drag-sortable list. onCreateView
 * falls back to fragment 13 when coarse permission is missing and stops when Play services are
 * unavailable; otherwise it starts the MapView, which calls onMapReady. onMapReady stores the map
 * and calls showLocationsOnMap, which loads the table, centres a red marker on the first location
 * and adds a titled marker for each location. saveLocations rewrites the table in adapter order
 * and then calls loadLocations, which moves a titled marker to the first location and starts a
 * background reverse-geocode lookup whose text goes to parseAddressComponents. The MapView is
 * given onCreate, onResume, onLowMemory and onDestroy from this fragment's lifecycle.
 */
package com.lannorix.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.lannorix.DragDrop.DragSortListView;
import com.lannorix.gen.R;
import com.lannorix.main.Analytics;
import com.lannorix.util.AppUtils;
import com.lannorix.util.Config;

import app.location.listener.FragmentHost;
import app.location.db.LocationDao;
import app.location.list.MapLocationAdapter;
import app.location.model.LocationRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the saved locations on a map above a drag-sortable list. The map, marker, list and
 * selection are static so that the static marker helpers and the listeners can reach them. Those
 * helpers need `map` to be set first by onMapReady(...).
 */
public class MapViewLocationListfragment extends Fragment implements LocationListener, com.google.android.gms.maps.OnMapReadyCallback {
    /**
     * Separate from LocationListFragment.locations. It is replaced, not edited, by loadLocations
     * and showLocationsOnMap.
     */
    static ArrayList<LocationRecord> locations;
    /**
     * moveMarkerWithTitle reads the record at this index, so it must be a valid index into
     * locations whenever that method runs.
     */
    static int selectedIndex;
    /**
     * Holds the title last passed to moveMarkerWithTitle, or the first location's address after a
     * load.
     */
    static String selectedTitle;
    public static com.google.android.gms.maps.GoogleMap map;
    /**
     * At most one marker is tracked here. The per-location markers added in showLocationsOnMap are
     * not stored, so the helpers never remove them.
     */
    static com.google.android.gms.maps.model.Marker marker;
    MapLocationAdapter adapter;
    LocationDao database;
    FragmentHost callbacks;
    LinearLayout layout;
    ArrayList<String> ids;
    ArrayList<String> savedIds;
    TextView saveLocationsLabel;
    MapView mapView;
    DragSortListView listView;
    /**
     * Starts at 0 and is overwritten from Config.lastLocation in onCreateView and by
     * onLocationChanged.
     */
    double latitude = 0;
    double longitude = 0;
    /**
     * Stays null until onCreateView inflates the layout.
     */
    public View view = null;
    TextView headerText;
    private DragSortListView.DropListener dropListener =
            new ItemMoveListener(this);

    public MapViewLocationListfragment() {
    }

    /**
     * The camera centres on the point and zooms to 14. The point's screen position is then moved
     * 60 px up and the camera animates there, so the marker ends up 60 px below the view's centre.
     * Example: a point drawn at (540, 960) gives a camera target at (540, 900). A null argument
     * throws on unboxing.
     */
    public static void moveMarker(Double latitude, Double longitude) {
        LatLng position = new LatLng(latitude, longitude);
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(position));
        com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
        markerOptions.position(position);
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(14.0F));
        // The projection is read after the instant zoom, so the 60 px offset is measured at zoom
        // 14.
        Point markerPoint = map.getProjection().toScreenLocation(position);
        markerPoint.set(markerPoint.x, markerPoint.y - 60);
        LatLng newMarkerPoint = map.getProjection().fromScreenLocation(markerPoint);
        map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(newMarkerPoint));
        markerOptions.draggable(true);
        markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(com.google.android.gms.maps.model.BitmapDescriptorFactory.HUE_RED));

        // The previous tracked marker is removed first, so only one draggable red marker exists at
        // a time.
        if (marker != null) marker.remove();
        marker = map.addMarker(markerOptions);
        marker.showInfoWindow();
    }

    /**
     * Uses the same camera steps as moveMarker. Whether the title is set depends on the record at
     * selectedIndex, not on the coordinates passed in, while selectedTitle is updated in every
     * case.
     */
    public static void moveMarkerWithTitle(Double latitude, Double longitude, String title) {
        LatLng position = new LatLng(latitude, longitude);
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(position));
        com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
        markerOptions.position(position);
        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(14.0F));
        Point markerPoint = map.getProjection().toScreenLocation(position);
        markerPoint.set(markerPoint.x, markerPoint.y - 60);
        LatLng newMarkerPoint = map.getProjection().fromScreenLocation(markerPoint);
        map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(newMarkerPoint));
        // Throws if locations is null or selectedIndex is out of range.
        if (!locations.get(selectedIndex).getLatitude().equalsIgnoreCase("")) {
            markerOptions.title(title);
        }
        selectedTitle = title;
        markerOptions.draggable(true);
        markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(com.google.android.gms.maps.model.BitmapDescriptorFactory.HUE_RED));
        if (marker != null) marker.remove();
        marker = map.addMarker(markerOptions);
        marker.showInfoWindow();
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        // The map is stored before the permission check, so the static helpers can use it even
        // when this method returns early. In that case no markers are added and the list gets no
        // adapter.
        map = googleMap;
        if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        // Turning on the my-location layer needs a granted location permission, which is why the
        // check comes first.
        map.setMyLocationEnabled(true);
        map.setInfoWindowAdapter(new InfoWindowAdapter(this));
        showLocationsOnMap();
    }

    public void parseAddressComponents(String data) {
        try {
            JSONObject reader = new JSONObject(data);
            // A missing key or an empty "results" array throws JSONException, which is printed
            // below.
            JSONArray array = reader.getJSONArray("results");
            JSONObject locationObj = array.getJSONObject(0);
            JSONArray addressComponents = locationObj.getJSONArray("address_components");

            String longname = "";

            // The components are read and classified by type, but none of them is kept
            for (int j = 0; j < addressComponents.length(); j++) {
                JSONObject component = addressComponents.getJSONObject(j);
                longname = component.getString("long_name");

                JSONArray typeArray = component.getJSONArray("types");
                // Only the first type listed for each component is compared.
                String typeName = typeArray.getString(0);

                if (TextUtils.isEmpty(longname) && longname.equals(null)
                        && longname.length() <= 0 && longname == "") {
                } else {
                    if (typeName.equalsIgnoreCase("street_number")) {
                    } else if (typeName.equalsIgnoreCase("route")) {
                    } else if (typeName.equalsIgnoreCase("sublocality")) {
                    } else if (typeName.equalsIgnoreCase("locality")) {
                    } else if (typeName.equalsIgnoreCase("administrative_area_level_2")) {
                    } else if (typeName.equalsIgnoreCase("administrative_area_level_1")) {
                    } else if (typeName.equalsIgnoreCase("country")) {
                    } else if (typeName.equalsIgnoreCase("postal_code")) {
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rewrite as saveLocationsToDb in LocationListFragment: reminder ids are read before the
     * table is cleared, and each row keeps its image path, status, radius and timestamp.
     */
    public void saveLocations() {
        int i;
        LocationDao locationDatabase = new LocationDao(getActivity());
        ids = new ArrayList<String>();
        for (i = 0; i < adapter.getCount(); i++) {
            String reminderId = locationDatabase.getReminderStatus(String.valueOf(adapter.getItem(i).getPositionId()));
            ids.add(reminderId);
        }
        locationDatabase.deleteAll();
        savedIds = new ArrayList<>();
        for (i = 0; i < adapter.getCount(); i++) {
            LocationRecord locationRecord = new LocationRecord();
            locationRecord.setAddress(adapter.getItem(i).getAddress());
            locationRecord.setLatitude(adapter.getItem(i).getLatitude());
            locationRecord.setLongitude(adapter.getItem(i).getLongitude());
            locationRecord.setImagePath(adapter.getItem(i).getImagePath());
            locationRecord.setNote(adapter.getItem(i).getNote());
            locationRecord.setStatus(adapter.getItem(i).getStatus());
            locationRecord.setReminder(ids.get(i));
            locationRecord.setRadius(adapter.getItem(i).getRadius());
            locationRecord.setExpirationTime(adapter.getItem(i).getExpirationTime());

            savedIds.add(String.valueOf(adapter.getItem(i).getPositionId()));
            locationRecord.setId(adapter.getItem(i).getId());
            locationRecord.setPositionId(adapter.getItem(i).getPositionId());
            locationDatabase.insertLocationSilently(locationRecord);
        }
        locationDatabase.noOp();
        // Uses the same "ID" preference key as LocationListFragment, so both screens read the same
        // order.
        AppUtils.saveStringList(getActivity(), "ID", savedIds);
        loadLocations();
    }

    /**
     * Needs map and listView to be set. With an empty table nothing changes, including the old
     * adapter. Unlike showLocationsOnMap, it adds no per-location markers and has no null check on
     * the result.
     */
    public void loadLocations() {
        database = new LocationDao(getActivity());
        locations = database.getAllLocations();
        database.noOp();

        if (locations.size() != 0) {
            selectedTitle = locations.get(0).getAddress();
            // A latitude or longitude that is not a number throws NumberFormatException here.
            moveMarkerWithTitle(Double.valueOf(Double.parseDouble(locations.get(0).getLatitude())),
                    Double.valueOf(Double.parseDouble(locations.get(0).getLongitude())),
                    locations.get(0).getAddress());
            String apiKey = getResources().getString(R.string.map_key);
            String geoCodeUrl = AppUtils.buildGeocodeUrl(Double.valueOf(Double.parseDouble(locations.get(0).getLatitude())),
                    Double.valueOf(Double.parseDouble(locations.get(0).getLongitude())), apiKey);
            // The URL is fetched off the main thread; parseAddressComponents gets the text back on
            // the main thread.
            new AddressLookupTask().execute(geoCodeUrl);
            // marker was just set by moveMarkerWithTitle, so it is not null here.
            marker.showInfoWindow();
            adapter = new MapLocationAdapter(getActivity(), locations);
            listView.setAdapter(adapter);
        }
    }

    public void showLocationsOnMap() {
        int i;
        database = new LocationDao(getActivity());
        locations = database.getAllLocations();
        database.noOp();
        if (locations.size() != 0) {
            selectedTitle = locations.get(0).getAddress();
            // The first location gets the draggable red marker here. The loop below adds a titled
            // marker for every location, including the first, so that point has two markers.
            moveMarker(Double.valueOf(Double.parseDouble(locations.get(0).getLatitude())), Double.valueOf(Double.parseDouble(locations.get(0).getLongitude())));
            adapter = new MapLocationAdapter(getActivity(), locations);

            listView.setAdapter(adapter);
            // The drop listener is attached only here, after a non-empty load.
            listView.setDropListener(dropListener);

            if ((locations != null) && (locations.size() > 0)) {
                for (i = 0; i < locations.size(); i++) {
                    // These markers are not kept, so moving or removing them later is not possible
                    // through this class.
                    com.google.android.gms.maps.GoogleMap googleMap = map;
                    com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
                    markerOptions.position(new LatLng(Double.parseDouble(locations.get(i).getLatitude()),
                            Double.parseDouble(locations.get(i).getLongitude())));
                    markerOptions.title(locations.get(i).getAddress());
                    googleMap.addMarker(markerOptions);
                }
            }
            // Item clicks are handled only after a non-empty load.
            listView.setOnItemClickListener(new MarkerItemClickListener(this));
        }
    }

    public boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        callbacks = (FragmentHost) getActivity();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu appears only while Config.selectionIndex is 16. The item's icon is set to a
        // list icon because choosing it opens fragment 13.
        if (Config.selectionIndex == 16) {
            getActivity().getMenuInflater().inflate(R.menu.location_list_menu, menu);
            menu.findItem(R.id.uMapView).setIcon(R.drawable.list_icon);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mapview_location_list, container, false);
        saveLocationsLabel = (TextView) view.findViewById(R.id.usavelocations);
        listView = (DragSortListView) view.findViewById(R.id.uLocation_listview);
        // Without coarse permission the host is asked for fragment 13 and null is returned, so the
        // map is never set up and mapView stays null.
        if (!hasLocationPermission()) {
            callbacks.showFragment(13, null);
            return null;
        }
        com.google.android.gms.common.GoogleApiAvailability googleApiAvailability = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(getActivity());
        // If Play services are unavailable, an error dialog with request code 10 is shown and the
        // view is returned without a map, so onMapReady never runs.
        if (resultCode != com.google.android.gms.common.ConnectionResult.SUCCESS) {
            googleApiAvailability.getErrorDialog(getActivity(), 10, 10).show();
            return view;
        }

        // Config.lastLocation is a shared static value and may be null, in which case the
        // coordinates stay 0.
        if (Config.lastLocation != null) {
            latitude = Config.lastLocation.getLatitude();
            longitude = Config.lastLocation.getLongitude();
        }
        try {
            mapView = (MapView) view.findViewById(R.id.uMap);
            // getMapAsync calls onMapReady later on the main thread. Any failure here is printed,
            // and the view is still returned.
            mapView.onCreate(savedInstanceState);
            mapView.getMapAsync(this);
            com.google.android.gms.maps.MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mapView is null when onCreateView returned early, hence the checks here and in the other
        // lifecycle methods.
        if (mapView != null) mapView.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix overwrites the stored coordinates.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) mapView.onLowMemory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        int itemId = item.getItemId();

        // uMapView switches back to the list (fragment 13), uPlusIcon opens fragment 12, and
        // uMapType opens the type dialog.
        if (itemId == R.id.uMapView) {
            callbacks.showFragment(13, null);
        } else if (itemId == R.id.uPlusIcon) {
            callbacks.showFragment(12, null);
        } else if (itemId == R.id.uMapType) {
            // The dialog preselects the map's current type; MainActivity.onNotificationReceived applies the pick.
            Bundle args = new Bundle();
            // Example: a satellite map sends "Satellite", and a terrain map sends "Terrain". Any
            // other type, such as hybrid, or no map at all sends "Street".
            int type = map == null ? com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL : map.getMapType();
            args.putString("MapType", type == com.google.android.gms.maps.GoogleMap.MAP_TYPE_SATELLITE ? "Satellite" : type == com.google.android.gms.maps.GoogleMap.MAP_TYPE_TERRAIN ? "Terrain" : "Street");
            MapTypeDialog mapTypeDialog = new MapTypeDialog();
            mapTypeDialog.setArguments(args);
            mapTypeDialog.show(getActivity().getSupportFragmentManager(), "MapTypeDialog");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onResume() {
        // The MapView is resumed before the superclass.
        if (mapView != null) mapView.onResume();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            Analytics.getDefaultTracker(getActivity()).setScreenName("AddLocationsListMapViewFragment");
            Analytics.getDefaultTracker(getActivity()).send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Any exception in the fetch is logged and "" is returned, which onPostExecute skips, so a
     * failed lookup changes nothing.
     */
    private class AddressLookupTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String data = "";
            try {
                String address = urls[0];
                data = AppUtils.fetchUrlContent(address);

            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
            } else {
                // Only non-null, non-empty text is parsed.
                if (!result.equalsIgnoreCase("")) {
                    parseAddressComponents(result);
                }
            }
        }
    }
}
