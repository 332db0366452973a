/*
 * Shows tourist places for one state, sorted by distance from the last known position, with a
 * spinner for switching states. When a last location exists it reverse-geocodes it to get the
 * state name, otherwise it uses a fixed default name; it then loads the state list, selects the
 * matching state and loads that state's places. Three AsyncTasks run in a chain and pass data
 * through shared fields: GeocodeTask sets adminArea, StatesTask fills states and the spinner, and
 * LocationFeedTask builds the static locationItems list and adapter. The options menu opens a map
 * view of the same state by passing on its id and name.
 */
package com.lannorix.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.analytics.HitBuilders;
import com.lannorix.gen.R;
import com.lannorix.main.Analytics;
import com.lannorix.util.AppUtils;
import com.lannorix.util.Config;
import com.lannorix.util.HttpFetcher;
import com.lannorix.util.PlaceJsonParser;

import app.location.listener.FragmentHost;
import app.location.list.CitiesAdapter;
import app.location.model.ContactRecord;
import app.location.model.OptionGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TouristLocationsListFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Host activity, cast in onCreateView and used for the title and for navigation.
     */
    FragmentHost activityCallback;
    /**
     * Distance in whole km for each fetched place, in the same order as fetchedLocations; rebuilt
     * on every feed load.
     */
    List<Integer> distances;
    View rootView;
    Context context;
    Spinner stateSpinner;
    /**
     * States parsed from the states response; the spinner entries are their titles in this order.
     */
    ArrayList<OptionGroup> states;
    /**
     * Search radius sent as the last part of every location feed request.
     */
    int radius = 100;
    /**
     * Stays 0 together with latitude when no last location is known.
     */
    double longitude = 0;
    double latitude = 0;
    ArrayList<ContactRecord> fetchedLocations;
    /**
     * Static and public, so the sorted list is shared across instances; every feed load replaces
     * it.
     */
    public static ArrayList<ContactRecord> locationItems;

    String stateName = "";
    int stateId = 0;
    ArrayList<String> stateNames;
    String selectedState;
    int selectedIndex;
    /**
     * Becomes "true" after the first onItemSelected call; it is compared ignoring case.
     */
    String spinnerReady = "False";

    String defaultState = null;
    /**
     * Spinner position of the state whose title matches defaultState; stays 0, the first state,
     * when none matches.
     */
    int defaultStateIndex = 0;

    int stateCount = 0;

    public static CitiesAdapter listAdapter;
    ListView listView;
    public static ArrayList<String> locationNames;

    /**
     * Static state name that the states response is matched against; set by the geocode parse or
     * by a fallback.
     */
    static String adminArea="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);


        // The map-view item is added only when the shared selection index is 21.
        if (Config.selectionIndex == 21) {
            this.getActivity().getMenuInflater().inflate(R.menu.tourist_mapview_menu, menu);
            MenuItem mapViewItem = menu.findItem(R.id.uVisitLocationList);
            mapViewItem.setIcon(R.drawable.map_view_icon);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tourist_locations_list, container, false);

        try {
            // If the activity is not a FragmentHost, the exception is only printed and
            // activityCallback stays null.
            activityCallback = (FragmentHost) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }

        activityCallback.onTitleChanged(getActivity().getResources().getString(R.string.TouristAttractions));
        context = getActivity();

        listView = (ListView) rootView.findViewById(R.id.uListView);
        stateSpinner = (Spinner) rootView.findViewById(R.id.uStatesSpinner);

        // With a last location, the state comes from reverse geocoding and GeocodeTask starts the
        // states load afterwards; without one, the states load starts at once against the default
        // name.
        if (Config.lastLocation != null) {
            latitude = Config.lastLocation.getLatitude();
            longitude = Config.lastLocation.getLongitude();

            String key = (String) getResources().getString(R.string.map_key);
            String url = AppUtils.buildGeocodeUrl(latitude, longitude, key);

            new GeocodeTask().execute(url);
        }
        else
        {
            // Lower case here, while the JSON fallback uses "Delhi"; both match the same title
            // because the comparison ignores case.
            adminArea = "delhi";

            new StatesTask().execute("https://api.waymarks.example/api/states/99");


        }


        listView.setOnItemClickListener(new LocationItemClickListener(this));

        return rootView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The first call comes from the initial setSelection and is skipped
        if (spinnerReady.equalsIgnoreCase("true")) {
            // Checks every state: it rebuilds stateNames and, for the title equal to the chosen
            // item, sets stateId and stateName and starts a feed load for that state with the
            // current radius.
            stateSpinner.setSelection(position);

            selectedState = (String) stateSpinner.getSelectedItem();

            try {
                stateNames = new ArrayList<String>();
                for (int i = 0; i < states.size(); i++) {
                    if (states.get(i).getTitle().equalsIgnoreCase(selectedState)) {
                        stateId = states.get(i).getIndex();
                        stateName = states.get(i).getTitle();
                        // selectedIndex goes back to 0 on each state change.
                        selectedIndex = 0;
                        new LocationFeedTask().execute("https://api.waymarks.example/api/locationfeed/99/" + stateId + "/0/" + radius);
                    }
                    stateNames.add(states.get(i).getTitle());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            spinnerReady = "true";
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Loads the state list, fills the spinner and starts the feed for the default state.
     */
    private class StatesTask extends AsyncTask<String, Void, String> {

        ProgressDialog pd;

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // If the dialog cannot be created or shown, the exception is only printed and pd
                // may stay null, which is why onPostExecute checks it.
                pd = new ProgressDialog(context);
                pd.setMessage("Please Wait...");
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... uri) {
            // A network error is logged and an empty string is returned, so onPostExecute still
            // runs and the parser's result for that text decides whether the spinner is filled.
            String responseString = "";
            try {
                HttpFetcher fetcher = new HttpFetcher();
                responseString = fetcher.fetch(uri[0]);

            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (pd != null) {
                    pd.dismiss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            states = PlaceJsonParser.parseCategories(result, getActivity());

            try {

                // adminArea is read once here, so it must be set before this task finishes;
                // GeocodeTask or onCreateView sets it first.
                defaultState = adminArea;


                if (states != null) {
                    stateNames = new ArrayList<String>();
                    stateCount = 0;
                    for (int i = 0; i < states.size(); i++) {
                        // Example: if adminArea is "Delhi" and the fourth title matches,
                        // defaultStateIndex becomes 3 and a feed request starts for that state's
                        // index.
                        if (states.get(i).getTitle().equalsIgnoreCase(defaultState)) {
                            defaultStateIndex = stateCount;
                            stateId = states.get(i).getIndex();
                            new LocationFeedTask().execute("https://api.waymarks.example/api/locationfeed/99/" + stateId + "/0/" + radius);
                        }
                        stateNames.add(states.get(i).getTitle());
                        stateCount++;
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, stateNames);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    stateSpinner.setAdapter(dataAdapter);
                    // The listener is attached before setSelection, so the selection raises
                    // onItemSelected; that first call only sets spinnerReady, so the initial
                    // state's feed is not loaded a second time.
                    stateSpinner.setOnItemSelectedListener(TouristLocationsListFragment.this);
                    stateSpinner.setSelection(defaultStateIndex);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reverse-geocodes the last location and then starts StatesTask whether or not parsing found a
     * state.
     */
    private class GeocodeTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... uri) {
            String responseString = "";
            try {
                responseString = AppUtils.fetchUrlContent(uri[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parseGeocodeResponse(result);
            // Runs after parseGeocodeResponse so the state list is matched against the state just
            // found.
            new StatesTask().execute("https://api.waymarks.example/api/states/99");
        }
    }

    // Reads the state (administrative_area_level_1) from a geocode response
    public void parseGeocodeResponse(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Only the first result is read; an empty results array throws JSONException and leads
            // to the fallback.
            JSONObject jsonResult = jsonObject.getJSONArray("results").getJSONObject(0);
            JSONArray jsonAddressComponents = jsonResult.getJSONArray("address_components");

            for (int i = 0; i < jsonAddressComponents.length(); i++) {
                JSONObject jsonAddressComponent = jsonAddressComponents.getJSONObject(i);
                String longName = jsonAddressComponent.getString("long_name");
                // Only the first type of each component is checked.
                String type = jsonAddressComponent.getJSONArray("types").getString(0);

                if ((!TextUtils.isEmpty(longName) || !longName.equals(null) || longName.length() > 0 || longName != "")
                        && !type.equalsIgnoreCase("street_number") && !type.equalsIgnoreCase("route") && !type.equalsIgnoreCase("sublocality") && !type.equalsIgnoreCase("locality") && !type.equalsIgnoreCase("administrative_area_level_2")) {
                    // Only level-1 components change the state, and a later one overwrites an
                    // earlier one; the country and postal-code branches do nothing.
                    if (type.equalsIgnoreCase("administrative_area_level_1")) {
                        adminArea=longName;
                        stateName = longName;
                    } else if (type.equalsIgnoreCase("country")) {
                    } else if (type.equalsIgnoreCase("postal_code")) {
                    }
                }
            }
        } catch (JSONException e) {
            // On any JSON error adminArea gets the fallback name and stateName keeps its previous
            // value.
            adminArea = "Delhi";
            e.printStackTrace();
        }
    }

    /**
     * Shows the given list through a new adapter, which also replaces the static adapter.
     */
    public void showLocationList(final ArrayList<ContactRecord> data) {
        listAdapter = new CitiesAdapter(getActivity(), data);
        listView.setAdapter(listAdapter);

    }

    /**
     * Loads the places for one state, works out each one's distance from the last location, copies
     * them into ContactRecords sorted by that distance and shows the result.
     */
    class LocationFeedTask extends AsyncTask<String, Void, String> {

        ProgressDialog pd;

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                pd = new ProgressDialog(context);
                pd.setMessage("Please Wait...");
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... uri) {
            String responseString = "";
            try {
                HttpFetcher fetcher = new HttpFetcher();
                responseString = fetcher.fetch(uri[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // Inside try, so a dialog that was never created only prints an exception.
                pd.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            distances = new ArrayList<>();

            fetchedLocations = PlaceJsonParser.parsePlaces(result, getActivity());

            // locationNames holds each place's lookup key in feed order.
            locationNames = new ArrayList<>();
            for (int i = 0; i < fetchedLocations.size(); i++) {
                locationNames.add(fetchedLocations.get(i).getLookupKey());

                // 999999 marks an unknown distance so such items sort last
                if (fetchedLocations.get(i).getGroupName().equalsIgnoreCase("0") || fetchedLocations.get(i).getOrganization().equalsIgnoreCase("0")) {
                    distances.add(999999);
                } else {
                    if (Config.lastLocation != null) {
                        latitude = Config.lastLocation.getLatitude();
                        longitude = Config.lastLocation.getLongitude();

                        // The cast drops the fraction, so 12.8 km is stored as 12.
                        int distKm = (int) AppUtils.distanceKm(latitude, longitude, Double.parseDouble(fetchedLocations.get(i).getGroupName()), Double.parseDouble(fetchedLocations.get(i).getOrganization()));
                        distances.add(distKm);
                    } else {
                        distances.add(999999);
                        // The snackbar is shown once for each place that reaches this branch.
                        AppUtils.showSnackbar(getActivity(), getActivity().getResources().getString(R.string.no_location_provider_abalible));
                    }
                }
            }

            locationItems = new ArrayList<ContactRecord>();

            for (int i = 0; i < fetchedLocations.size(); i++) {
                // Each record is copied field by field from the fetched place, then gets its sort
                // order from distances.
                final ContactRecord cr = new ContactRecord();
                cr.setId(fetchedLocations.get(i).getId());
                cr.setLookupKey(fetchedLocations.get(i).getLookupKey());
                cr.setPhotoUri(fetchedLocations.get(i).getPhotoUri());
                cr.setEmail(fetchedLocations.get(i).getEmail());
                cr.setPhoneNumber(fetchedLocations.get(i).getPhoneNumber());
                cr.setGroupName(fetchedLocations.get(i).getGroupName());
                cr.setOrganization(fetchedLocations.get(i).getOrganization());
                cr.setTitle(fetchedLocations.get(i).getTitle());
                cr.setStatus(fetchedLocations.get(i).getStatus());
                cr.setPhoneType(fetchedLocations.get(i).getPhoneType());
                cr.setAvatarPath(fetchedLocations.get(i).getAvatarPath());
                cr.setName(fetchedLocations.get(i).getName());

                cr.setPhoneNumberList(fetchedLocations.get(i).getPhoneNumberList());
                cr.setEmailList(fetchedLocations.get(i).getEmailList());
                cr.setAddressList(fetchedLocations.get(i).getAddressList());

                if (distances.size() != 0 && distances != null) {
                    // distances got exactly one entry per place above, so index i matches this
                    // record.
                    cr.setSortOrder(distances.get(i));
                }
                cr.setNote("Off");

                locationItems.add(cr);
            }

            if (distances != null) {
                Collections.sort(locationItems, new Comparator<ContactRecord>() {
                    @Override
                    public int compare(ContactRecord o1, ContactRecord o2) {
                        // Sorts ascending by km, so items marked 999999 come last;
                        // Collections.sort is stable, so equal distances keep feed order.
                        return o1.getSortOrder() - o2.getSortOrder();
                    }
                });
            }

            // Assigns the static adapter, replacing whatever showLocationList or an earlier load
            // set.
            listAdapter = new CitiesAdapter(getActivity(), locationItems);
            listView.setAdapter(listAdapter);

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.uVisitLocationList) {
            Bundle args = new Bundle();
            // Passes the current state id and name as strings to screen 28; stateId is 0 until a
            // state has been matched.
            args.putString("StateId", stateId + "");
            args.putString("StateName", stateName + "");

            activityCallback.showFragment(28, args);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Screen-view reporting; any failure is only printed so it cannot stop the screen.
            Analytics.getDefaultTracker(getActivity()).setScreenName("TouristLocationListFragment");
            Analytics.getDefaultTracker(getActivity()).send(new HitBuilders.ScreenViewBuilder().build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
