/*
 * Map screen for choosing a location and then sharing it as a link or saving it. The chosen point
 * lives in the static latitude and longitude fields, which all instances share. onCreateView seeds
 * them from Config.lastLocation, and search text, voice input and dropdown picks replace them
 * through geocodeAddress. After each forward lookup, placeMarker moves the camera and the single
 * marker, and an AddressRequestTask fetches reverse geocode JSON that parseGeocodeResponse turns
 * into the nearest address on screen. Sharing and the save dialog read these coordinates and the
 * displayed address, so they reflect a search only after it finishes.
 */
package com.lannorix.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lannorix.gen.R;
import com.lannorix.main.Analytics;
import com.lannorix.main.MainActivity;
import com.lannorix.util.AlertDialogHelper;
import com.lannorix.util.AppUtils;
import com.lannorix.util.Config;
import com.lannorix.util.NetworkType;
import app.location.db.LocationDao;
import app.location.model.LocationRecord;
import app.location.listener.FragmentHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareLocation extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        LocationListener, OnMapReadyCallback {
    MapView mapView;
    /**
     * Static, so it holds the map from the latest onMapReady of any instance; while it is null,
     * placeMarker hits a NullPointerException that it catches.
     */
    static GoogleMap map;
    Location location = null;
    /**
     * Shared coordinate pair, 0.0 and 0.0 until onCreateView, a geocode lookup or
     * onLocationChanged sets it; every marker move, reverse lookup and share link reads it.
     */
    static Double latitude = 0.0, longitude = 0.0;
    String currentAddress;
    Marker marker = null;
    Circle circle = null;
    LocationDao locationDao;
    int itemCount;
    ArrayList<String> idList;
    RelativeLayout addressLayout;
    /**
     * Static host reference, replaced by each onCreateView.
     */
    static FragmentHost hostActivity;
    EditText titleEdit;
    TextView addressEdit;
    ArrayList<LocationRecord> locationList;
    TextView shareButton, saveButton;
    View rootView;
    Bundle arguments;
    ImageView speechButton, searchButton;
    AutoCompleteTextView searchEdit;
    /**
     * Flags are kept as strings; only the exact value "1" in dropDownFlag makes
     * parseGeocodeResponse close the search dropdown.
     */
    String sourceFlag = "0", dropDownFlag = "0";
    /**
     * When non-empty, selectedPlace becomes the marker title in placeMarker.
     */
    String selectedPlace = "",placeSelected = "false";
    TextView addressDisplay;
    TextView addressSummaryView;
    LinearLayout containerLayout;

    /**
     * Parses a reverse-geocode JSON reply. Each result's
     * geometry.location is measured, in meters, against the static coordinates. The distance is
     * cut to an int, so 12.7 m becomes 12, and stored as the record's sort order. After sorting
     * with ShareLocationDistanceComparator, the first record's formatted_address is shown and
     * returned. It returns "" on a JSON error. On an empty results array it returns null and
     * leaves the address fields as they were.
     */
    public String parseGeocodeResponse(String json) {
        // Stays "" when parsing throws, and that is what the caller gets; an empty reply string
        // from a failed fetch ends up here too.
        String address = "";
        float distanceResult[] = new float[1];
        ArrayList<LocationRecord> records = new ArrayList<LocationRecord>();
        try {
            // A missing or non-array "results" throws JSONException, which leads to the "" return.
            JSONArray jsonArray = new JSONObject(json).getJSONArray("results");
            // A second parse of the same text supplies each entry's coordinates; the variable is
            // later reused for the chosen entry.
            JSONObject jsonObject = new JSONObject(json);
            if (jsonArray != null && jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    Double latitude = Double.valueOf(jsonObject.getJSONArray("results")
                            .getJSONObject(i).getJSONObject("geometry")
                            .getJSONObject("location").getDouble("lat"));
                    Double longitude = Double.valueOf(jsonObject.getJSONArray("results")
                            .getJSONObject(i).getJSONObject("geometry")
                            .getJSONObject("location").getDouble("lng"));
                    // Straight-line distance in meters from each result to the current static
                    // point, written into distanceResult[0] and overwritten on each pass.
                    Location.distanceBetween(
                            latitude,
                            longitude,
                            ShareLocation.latitude,
                            ShareLocation.longitude, distanceResult);
                    LocationRecord record = new LocationRecord();
                    // The index into results is kept as the id so the nearest entry can be found
                    // again after sorting.
                    record.setId(i);
                    record.setLatitude(latitude.toString());
                    record.setLongitude(longitude.toString());
                    // distanceResult has length 1, so this loop sets the sort order exactly once.
                    for (float dist : distanceResult) {
                        record.setSortOrder((int) dist);
                    }
                    records.add(record);
                }
                Collections.sort(records, new ShareLocationDistanceComparator(this));
                // The first record after sorting is mapped back through its id to its original
                // entry in results.
                jsonObject = jsonArray.getJSONObject(records.get(0).getId());
               address = jsonObject.getString("formatted_address");
                addressDisplay.setText(jsonObject.getString("formatted_address"));
                if (dropDownFlag.equals("1")) {
                    searchEdit.dismissDropDown();
                }
                // currentAddress is read back from the view, so it matches the shown text exactly.
                currentAddress = addressDisplay.getText().toString();
                if (addressSummaryView != null) {
                    addressSummaryView.setText(currentAddress);
                }

                if (marker != null) {
                    // Reopening the info window makes the adapter set in onMapReady redraw it with
                    // the new address.
                    marker.showInfoWindow();
                }
            } else {
                // isAdded guards getActivity, which returns null once the fragment is detached;
                // the no-address runnable is handed to the UI thread.
                if (isAdded())
                    getActivity().runOnUiThread(new ShareLocationNoAddressRunnable(this));
                return null;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return address;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        map.setMyLocationEnabled(true);
        placeMarker(latitude, longitude);
        map.setOnMarkerDragListener(new ShareLocationMarkerListener(this));
        map.setInfoWindowAdapter(new ShareLocationInfoWindowAdapter(this));
    }

    /**
     * Centers on the point, sets zoom 14, then animates to the same point over 1750 ms. The old
     * marker and circle are removed before the new draggable red marker is added, so one marker
     * stays on the map. A null map or null coordinate raises a NullPointerException that is caught
     * and shown as a retry snackbar.
     */
    public void placeMarker(Double latitude, Double longitude) {
        try {
            LatLng latLng = new LatLng(latitude, longitude);
            map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            map.moveCamera(CameraUpdateFactory.zoomTo(14.0f));
            map.animateCamera(CameraUpdateFactory.newLatLng(latLng), 1750, null);
            if (!selectedPlace.equalsIgnoreCase("")) {
                markerOptions.title(selectedPlace);
            }
            markerOptions.draggable(true);
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
            if (marker != null)
                marker.remove();
            if (circle != null)
                circle.remove();
            marker = map.addMarker(markerOptions);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            AppUtils.showSnackbar(getActivity(), getResources().getString(R.string.please_try_again));
        }
    }

    /**
     * The dialog cannot be cancelled by the back key or an outside touch; only its two button
     * listeners, which receive it, can close it.
     */
    public void showSaveDialog() {
        final Dialog saveDialog = new Dialog(getActivity());
        saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        saveDialog.setCancelable(false);
        saveDialog.setContentView(R.layout.alertdialog);
        // The dialog's views go into fields, so they always refer to the most recently shown
        // dialog.
        titleEdit = (EditText) saveDialog.findViewById(R.id.ucurrenttitle_edt);
        addressEdit = (TextView) saveDialog.findViewById(
                R.id.ucurrentAdd_edt);
        Button cancelButton = (Button) saveDialog.findViewById(R.id.ucancel);
        Button nextButton = (Button) saveDialog.findViewById(R.id.unext);
        arguments = getArguments();
        // A "NOTE" argument, when present, prefills the title; the address is copied from the
        // on-screen address text.
        if (arguments != null) {
            String editTitle = arguments.getString("NOTE");
            titleEdit.setText(editTitle);
        }
        addressEdit.setText(addressDisplay.getText());
        nextButton.setOnClickListener(new ShareLocationSaveClickListener(this, saveDialog));

        cancelButton.setOnClickListener(new ShareLocationDismissListener(this, saveDialog));
        saveDialog.show();
    }

    /**
     * Asks Geocoder for up to 5 matches and uses only the first. The lookup may use the network, so
     * it runs off the main thread and its result is used back on it. No match shows the
     * noAddressFound snackbar; a Geocoder IOException is only logged. The static coordinates are
     * updated before the marker moves and before the reverse lookup starts.
     */
    public void geocodeAddress(final String address) {
        // The Geocoder and the activity are captured on the calling thread, so the worker never
        // calls getActivity, which can turn null while it runs.
        final Geocoder geocoder = new Geocoder(getActivity());
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocking lookup on the worker thread; any exception, including IOException,
                    // lands in the outer catch and is printed.
                    final List<Address> locations = geocoder.getFromLocationName(address, 5);
                    // Results go back to the UI thread because placeMarker and the AsyncTask below
                    // must run there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Already on the UI thread here, so the no-address runnable is run
                                // directly.
                                if (locations == null || locations.isEmpty()) {
                                    new ShareLocationNoAddressRunnable(ShareLocation.this).run();
                                    return;
                                }
                                Address location = locations.get(0);
                                location.getLatitude();
                                location.getLongitude();
                                // The static coordinates change before placeMarker runs and before
                                // the reverse lookup URL is built, so both use the new point.
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                placeMarker(latitude, longitude);
                                String locationUrl = AppUtils.buildGeocodeUrl(latitude, longitude, getResources().getString(R.string.map_key));
                                // The reverse lookup's JSON goes to parseGeocodeResponse, which
                                // may replace the shown address.
                                new AddressRequestTask().execute(locationUrl);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    protected void saveIds() {
        // Writes idList through AppUtils under the key "ID".
        AppUtils.saveStringList(getActivity(), "ID", idList);
    }

    /**
     * The sender name is percent-encoded, so "a b" becomes "a%20b" and "a&b" becomes "a%26b".
     * The coordinates come from Double.toString.
     */
    public void shareLocation() {
        String senderName = AppUtils.getDefaultSenderName(getActivity());
        String message = senderName + " " + getActivity().getResources().getString(R.string.positionSharedMsg);
        // Latitude and longitude come from the static fields, so the link holds the last point
        // that any instance set.
        String locationUrl = "https://www.mapshare.example/?p=accepted_location&name=" + Uri.encode(senderName)+ "&lat=" + latitude + "&long=" + longitude;
        AppUtils.shareText(getActivity(),message + "\n \n" + locationUrl, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && null != data) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            try {
                String address = (results.get(0)).substring(0, 1).toUpperCase() + ((results.get(0)).substring(1));
                searchEdit.setText(address);
                placeSelected = "true";
                geocodeAddress(address);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.uShare_location:
                shareLocation();
                break;
            case R.id.uSaveLocation:
                // Saving needs a shown address; an empty one shows noAddressFound instead of the
                // dialog.
                if (!addressDisplay.getText().toString().equalsIgnoreCase("")) {
                    showSaveDialog();
                } else {
                    AppUtils.showSnackbar(getActivity(),getActivity().getResources().getString(R.string.noAddressFound));

                }
                break;

            case R.id.uSpeechtotext_btn:
                // Speech input is fixed to en-US and started with request code 1, which
                // onActivityResult matches; a device without a recognizer gets a snackbar instead.
                Intent languageIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                languageIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                languageIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
                try {
                    startActivityForResult(languageIntent, 1);
                } catch (ActivityNotFoundException exception) {
                    AppUtils.showSnackbar(getActivity(),getActivity().getResources().getString(R.string.speech_to_text_not_working));
                }
                break;
            case R.id.uSearchbtn:
                // Empty search text does nothing; otherwise the text is geocoded exactly as typed.
                if (!searchEdit.getText().toString().equalsIgnoreCase("")) {
                    placeSelected = "true";
                    geocodeAddress(searchEdit.getText().toString());
                }
                break;
            // The address row is registered with this listener but has no case, so its clicks end
            // here.
            default:
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.share_location_fragmentview, container, false);
        try {
            // hostActivity must be a FragmentHost: a failed cast is only printed, and hostActivity
            // is used without a null check a few lines below.
            hostActivity = ((FragmentHost) getActivity());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Pan mode shifts the window instead of resizing it when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        hostActivity.onTitleChanged(getActivity().getResources().getString(R.string.location));
        addressLayout = ((RelativeLayout) rootView.findViewById(R.id.uAdrresstextview));
        addressDisplay = ((TextView) rootView.findViewById(R.id.uShowAddresstxtView));
        speechButton = (ImageView) rootView.findViewById(R.id.uSpeechtotext_btn);
        shareButton = (TextView) rootView.findViewById(R.id.uShare_location);
        saveButton = (TextView) rootView.findViewById(R.id.uSaveLocation);
        searchEdit = (AutoCompleteTextView) rootView.findViewById(R.id.uSearchEdittext);
        searchButton = (ImageView) rootView.findViewById(R.id.uSearchbtn);
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(getActivity());
        // Without Play services, an error dialog with request code 10 is shown and the map, the
        // location setup and all listeners are skipped.
        if (resultCode != ConnectionResult.SUCCESS) {
            apiAvailability.getErrorDialog(getActivity(), resultCode, 10).show();
        } else {
            // Without a cached location, the static point keeps its earlier value. With one, the
            // reverse lookup starts only when the network type name is not "NoInternet".
            if (Config.lastLocation != null) {
                latitude = Config.lastLocation.getLatitude();
                longitude = Config.lastLocation.getLongitude();
                String locationUrl = AppUtils.buildGeocodeUrl(latitude, longitude, getResources().getString(R.string.map_key));
                if (!NetworkType.getNetworkTypeName(getActivity()).equalsIgnoreCase("NoInternet")) {
                    new NetworkAddressTask().execute(locationUrl);
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.noInternetConnection) + "", Toast.LENGTH_SHORT).show();
                }
            }
            try {
                mapView = (MapView) rootView.findViewById(R.id.uMapview);
                // The MapView needs onCreate before getMapAsync; onMapReady then runs later with
                // the map.
                mapView.onCreate(savedInstanceState);
                mapView.getMapAsync(this);
                MapsInitializer.initialize(getActivity());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // With both GPS and network providers off, an alert is shown and the host moves to
            // screen 13. The search and button listeners are attached only when a provider is on.
            // MainActivity sets its manager only when location was allowed at start.
            if (MainActivity.locationManager == null)
                MainActivity.locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            if (!MainActivity.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                    !MainActivity.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                Bundle settingsBundle = new Bundle();
                settingsBundle.putInt("ALERT_TYPE", 10);
                settingsBundle.putString("TITLE", getResources().getString(R.string.app_name));
                settingsBundle.putString("MESSAGE", getResources().getString(R.string.noProviderAvailable));
                settingsBundle.putString("POSITIVE_BUTTON", getResources().getString(R.string.enable));
                settingsBundle.putString("NEGITIVE_BUTTON", getResources().getString(R.string.cancel));
                AlertDialogHelper.showAlert(getActivity(), settingsBundle);
                hostActivity.showFragment(13, null);
            } else {
                searchEdit.setOnKeyListener(new ShareLocationKeyListener(this));
                // The search adapter setup gets this fragment and runs 200 ms later on the main
                // thread.
                new Handler().postDelayed(new ShareLocationAdapterSetup(this), 200);
                arguments = getArguments();
                speechButton.setOnClickListener(this);
                searchButton.setOnClickListener(this);
                addressLayout.setOnClickListener(this);
                shareButton.setOnClickListener(this);
                saveButton.setOnClickListener(this);
                searchEdit.setOnItemClickListener(this);
            }
        }
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View selectedView, int position, long id) {
        String cityName = (String) adapterView.getItemAtPosition(position);
        AppUtils.showSnackbar(getActivity(),cityName);
        if (addressSummaryView != null) {
            addressSummaryView.setText(cityName);
        }
        selectedPlace = cityName;
        placeSelected = "true";
        geocodeAddress(cityName);
        searchEdit.setText(cityName);
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            Analytics.getDefaultTracker(getActivity()).setScreenName("ShareLocationFragment");

            Analytics.getDefaultTracker(getActivity()).send(new HitBuilders.ScreenViewBuilder()
                    .build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null)
            mapView.onResume();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null)
            mapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null)
            mapView.onDestroy();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Fetches the URL off the main thread; an exception is logged and yields "", which
     * parseGeocodeResponse fails to parse and answers with "". onPostExecute runs on the main
     * thread, so the parse can update views.
     */
    class AddressRequestTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String addressJson = "";
            try {
                addressJson = AppUtils.fetchUrlContent(params[0]);
            } catch (Exception ex) {
                Log.d("Background Task", ex.toString());
            }
            return addressJson;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            parseGeocodeResponse(json);
        }
    }

    /**
     * Same fetch as AddressRequestTask, but a null or empty reply is skipped before parsing, so a
     * failed fetch leaves the address views untouched.
     */
    private class NetworkAddressTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String addressJson = "";
            try {
                addressJson = AppUtils.fetchUrlContent(params[0]);
            } catch (Exception ex) {
                Log.d("Background Task", ex.toString());
            }
            return addressJson;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            if (json != null && !json.equalsIgnoreCase("")) {
                parseGeocodeResponse(json);
            }
        }
    }

}
