/*
 * Shows tourist places for one state on a Google map and in a list, with a spinner for switching
 * states. On creation it takes a state name from the fragment arguments, from reverse geocoding
 * the last known location, or from a fixed default. StatesTask then loads the state list, matches
 * that name and starts LocationFeedTask for the matching state. The feed task sorts the places by
 * distance, fills the list, adds one marker per place into markerPlaces and highlights the first
 * place. The map arrives asynchronously through onMapReady into the static googleMap, which
 * showLocation and the feed task need to be set before they run.
 */
package com.lannorix.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lannorix.gen.R;
import com.lannorix.main.Analytics;
import com.lannorix.util.AppUtils;
import com.lannorix.util.Config;
import com.lannorix.util.HttpFetcher;
import com.lannorix.util.PlaceJsonParser;
import app.location.list.CitiesAdapter;
import app.location.model.ContactRecord;
import app.location.model.OptionGroup;
import app.location.listener.FragmentHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TouristLocation_MapIcon_viewScreen extends Fragment implements AdapterView.OnItemSelectedListener,OnMapReadyCallback, LocationListener
{
	/**
	 * Static, so every instance of this fragment shares the last map delivered to onMapReady.
	 */
	static GoogleMap googleMap;
	View rootView;
	MapView mapView;
	/**
	 * Stays 0 until a last known location or a location update sets it, so onMapReady can centre
	 * on (0, 0).
	 */
	double latitude = 0;
	double longitude = 0; 
	ArrayList<OptionGroup>states;	
	String selectedState;
	Location lastLocation;
	TextView infoView;
	TextView saveLocationsView;
	Context context;	
	ArrayList<String> stateNames;	
	Spinner stateSpinner;
	ArrayList<ContactRecord> locations;
	public ArrayList<ContactRecord> locationItems;
	ListView listView;
	int selectedStateId=0;
	int feedOffset=0;
	/**
	 * Static and replaced on every feed, so it always holds the adapter of the most recently shown
	 * list.
	 */
	public static CitiesAdapter locationAdapter;
	String selectedName;
	FragmentHost host;
	int selectedIndex=0;
	int stateIndex=0;
	Bundle arguments;
	/**
	 * String flag compared case-insensitively with "true"; the first spinner callback only flips
	 * it, as traced in onItemSelected.
	 */
	String spinnerInitialized="False";
	String cityName="";
	String initialStateId="";
	String stateName;
	List<Integer> distances;
	Marker marker;	
	public ArrayList<String>locationNames;
	/**
	 * The place of each feed marker, by marker id.
	 */
	HashMap<String, ContactRecord> markerPlaces = new HashMap<String, ContactRecord>();
	/**
	 * Sent as the last path segment of the feed URL, after the state id and an offset of 0.
	 */
	int feedLimit=100;
	String statesUrl="http://api.tourist-places.example/api/states/99";
	LinearLayout layout;	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		host=(FragmentHost) getActivity();
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		getActivity().getMenuInflater().inflate(R.menu.tourist_mapview_menu, menu);   
	}
	@Override
	public void onStart() {
		super.onStart();
		// Failures are printed and swallowed, so an analytics error never stops the screen from
		// starting.
		try{
		Analytics.getDefaultTracker(getActivity()).setScreenName("TouristPlacesMapViewFragment");
		Analytics.getDefaultTracker(getActivity()).send(new HitBuilders.ScreenViewBuilder().build());
		}catch(Exception ex)
		{ ex.printStackTrace();	}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,final ViewGroup container,final Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.locations_mapicon_viewscreen,
				container, false);
		context=getActivity();
		host.onTitleChanged(getActivity().getString(R.string.TouristAttractions));
		listView = (ListView) rootView.findViewById(R.id.uLocation_listview);
		saveLocationsView=(TextView) rootView.findViewById(R.id.usavelocations);
		stateSpinner=(Spinner) rootView.findViewById(R.id.uStatesSpinner);
		// Getting status
		GoogleApiAvailability googleAvailability = GoogleApiAvailability
				.getInstance();
		// Anything other than SUCCESS takes the dialog branch, which sets up no map, starts no
		// data loading and attaches no list click listener.
		int status = googleAvailability
				.isGooglePlayServicesAvailable(getActivity());
		// Showing status
		if (status != ConnectionResult.SUCCESS)// Google Play Services are not
												// available
		{
			int requestCode = 10;
			Dialog dialog = googleAvailability.getErrorDialog(getActivity(),
					status, requestCode);
			if (dialog != null)
				dialog.show();
		} else {
			if (Config.lastLocation != null) {
				latitude = Config.lastLocation.getLatitude();
				longitude = Config.lastLocation.getLongitude();
			}
			// Initializing googleMap object
			try
			{
			 	// Only assigned on this branch, so mapView stays null when Play Services are
			 	// missing, which the lifecycle forwards below check for.
			 	mapView = (MapView) rootView
						.findViewById(R.id.uMap);
				mapView.onCreate(savedInstanceState);
				mapView.getMapAsync(this);
	 			MapsInitializer.initialize(getActivity());
			} catch (Exception e) {
				e.printStackTrace();
				}
		 //Work on Fragment Arguments.
			arguments=getArguments();
			if(arguments != null)
			{ initialStateId=arguments.getString("StateId");
				stateName=arguments.getString("StateName");
				cityName=stateName;
				if(!cityName.equalsIgnoreCase(""))
				{ new StatesTask().execute(statesUrl); }
			}
			else 
			{
				//Identify Current City.Initialize States Task.
				if(Config.lastLocation!=null)
				{
					latitude = Config.lastLocation.getLatitude();
					longitude = Config.lastLocation.getLongitude();
					// The geocode result decides the state name before StatesTask runs, because
					// ReverseGeocodeTask starts StatesTask only after parsing.
					String apiKey=getResources().getString(R.string.map_key);
					String url=AppUtils.buildGeocodeUrl(latitude, longitude, apiKey);
					new ReverseGeocodeTask().execute(url);
				}
				else
				{
					// The fallback name when no location is known. State titles are matched with
					// equalsIgnoreCase, so its lowercase form still matches.
					cityName="delhi";
					new StatesTask().execute(statesUrl);
				}
			}
	
			listView.setOnItemClickListener(new TouristLocationItemClickListener(this));
		}
		return rootView;
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Forwarded only when the MapView was created, meaning Play Services were available.
		if(mapView != null)
		mapView.onLowMemory();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mapView != null)
		mapView.onDestroy();
	}
	/**
	 * Reads only the first result's address components, and the type checked is each component's
	 * first type. Only administrative_area_level_1 changes cityName, so the state name, not the
	 * city, becomes the match key for the state list.
	 */
	public void parseCityName(String data)
	{
		try {
			JSONObject json = new JSONObject(data);
			JSONArray resultsArray=json.getJSONArray("results");		    	
			JSONObject addressObject=resultsArray.getJSONObject(0);
			JSONArray addressElements=addressObject.getJSONArray("address_components");
			for (int i=0; i<addressElements.length(); i++)
			{
			 JSONObject addressElementObject=addressElements.getJSONObject(i);
			 String longName=addressElementObject.getString("long_name");
			 JSONArray typesArray=addressElementObject.getJSONArray("types");
			 String typeElement=typesArray.getString(0);
			 if(TextUtils.isEmpty(longName) || longName.equals(null) || longName.length() > 0 || longName == "")
			 {
				 if(typeElement.equalsIgnoreCase("street_number"))
				 {
					 
				 }
				 else if(typeElement.equalsIgnoreCase("route"))
				 {				 
				 }
				 else if(typeElement.equalsIgnoreCase("sublocality"))
				 {					 
				 }
				 else if(typeElement.equalsIgnoreCase("locality"))
				 {
					
				 }
				 else if(typeElement.equalsIgnoreCase("administrative_area_level_2"))
				 {
					 
				 }
				 else if(typeElement.equalsIgnoreCase("administrative_area_level_1"))
				 {
					 // If several components have this type, the last one wins.
					 cityName=longName;
				 }
				 else if(typeElement.equalsIgnoreCase("country"))
				 {
					 
				 }
				 else if(typeElement.equalsIgnoreCase("postal_code"))
				 {
					 
				 }
				}}}
		    catch (JSONException e) {
			 	// An empty response from a failed fetch cannot be parsed as JSON, and neither can
			 	// a missing first result. Either way, this fallback name is used.
			 	cityName="Delhi";
				e.printStackTrace();
			}
	}
	/**
	 * Expects a non-empty list and a map that is already ready. The first record's group name and
	 * organization are parsed as latitude and longitude, and it becomes the selected, highlighted
	 * place.
	 */
	public void showLocations(ArrayList<ContactRecord> contactsList)
	{
		locationAdapter=new CitiesAdapter(getActivity(),contactsList);	
		listView.setAdapter(locationAdapter);
		selectedName=contactsList.get(0).getLookupKey();
		showLocation(Double.parseDouble(contactsList.get(0).getGroupName()),Double.parseDouble(contactsList.get(0).getOrganization()),contactsList.get(0).getLookupKey());  
		marker.showInfoWindow();
	}
	public void setMapListeners()
	{	googleMap.setInfoWindowAdapter(new TouristLocationInfoWindowAdapter(this));
		googleMap.setOnMarkerClickListener(new TouristLocationMarkerClickListener(this));
	}
	/**
	 * Centres at zoom 8 and then animates to the point 60 pixels above the place on screen. The
	 * place ends up 60 pixels below the centre, leaving room for its info window. Any earlier
	 * highlight marker is removed first, so at most one red highlight marker exists.
	 */
	public void showLocation(Double latitude, Double longitude)
	{
		// create marker
		LatLng markerPosition=new LatLng(latitude, longitude);
		googleMap.moveCamera(CameraUpdateFactory.newLatLng(markerPosition));
		MarkerOptions markerOptions = new MarkerOptions().position(markerPosition);
		googleMap.moveCamera(CameraUpdateFactory.zoomTo(8.0F));
		// The projection is read after the immediate zoom, so the 60-pixel shift is measured at
		// zoom 8.
		Point targetPoint=googleMap.getProjection().toScreenLocation(markerPosition);
		targetPoint.set(targetPoint.x,targetPoint.y-60);
		googleMap.animateCamera(CameraUpdateFactory.newLatLng(googleMap.getProjection().fromScreenLocation(targetPoint)));
		// Changing marker icon
		markerOptions.draggable(true);
		markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
		if(this.marker!=null)
			this.marker.remove();
		// adding marker
		this.marker=googleMap.addMarker(markerOptions); 
	}
	/**
	 * Does the same camera and marker work as the two-argument version.
	 */
	public void showLocation(Double latitude, Double longitude,String addressText)
	{
		// create marker
		LatLng markerPosition=new LatLng(latitude, longitude);
		googleMap.moveCamera(CameraUpdateFactory.newLatLng(markerPosition));
		MarkerOptions markerOptions = new MarkerOptions().position(markerPosition);
		googleMap.moveCamera(CameraUpdateFactory.zoomTo(8.0F));
		Point targetPoint=googleMap.getProjection().toScreenLocation(markerPosition);
		targetPoint.set(targetPoint.x,targetPoint.y- 60);
		googleMap.animateCamera(CameraUpdateFactory.newLatLng(googleMap.getProjection().fromScreenLocation(targetPoint)));
		// Changing marker icon
		markerOptions.draggable(true);
		markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
		if(this.marker!=null)
			this.marker.remove();
		// adding marker
		this.marker=googleMap.addMarker(markerOptions); 
	}
	/**
	 * Resolves the last location to a state name, then always starts StatesTask, even when the
	 * fetch failed.
	 */
	private class ReverseGeocodeTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... uri) {
			// An empty string is returned when the fetch throws, which parseCityName turns into
			// its fallback name.
			String responseString = "";
			String url = uri[0];
			try {
				responseString = AppUtils.fetchUrlContent(url);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("Background Task", e.toString());
			}
			return responseString;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			parseCityName(result);
			new StatesTask().execute(statesUrl); 
		}
	}
	class LocationFeedTask extends AsyncTask<String, Void, String> {
		ProgressDialog progressDialog;
		private LocationFeedTask() {}
		@Override
		protected String doInBackground(String... uri) {
			String responseString = "";
			try {
				responseString = new HttpFetcher().fetch(uri[0]);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return responseString;
		}
		@Override
		protected void onPreExecute()
		{ super.onPreExecute();
			progressDialog=new ProgressDialog(context);
			progressDialog.setMessage("Please Wait...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// The distances list runs parallel to locations, one entry per index, so
			// distances.get(i) later belongs to the same place.
			distances=new ArrayList<Integer>();	
			locations=PlaceJsonParser.parseLocations(result,getActivity());
			locationNames=new ArrayList<String>();
			for(int i=0;i<locations.size();i++)
			{
				locationNames.add(locations.get(i).getLookupKey());
				// A place gets a real distance only when both coordinates differ from "0" and a
				// last location exists. Otherwise it gets 999999, which places it after every real
				// distance that is smaller.
				if(!locations.get(i).getGroupName().equalsIgnoreCase("0") && !locations.get(i).getOrganization().equalsIgnoreCase("0") && Config.lastLocation !=null)
				{	latitude = Config.lastLocation.getLatitude();
					longitude = Config.lastLocation.getLongitude();
					// The distance is truncated to whole units. A place 12.8 away stores 12.
					int distance=(int) AppUtils.distanceKm(latitude, longitude, Double.parseDouble(locations.get(i).getGroupName()), Double.parseDouble(locations.get(i).getOrganization()));					
					distances.add(distance);
				}					
				else
				{ distances.add(999999); }// No distance available
			}	
			locationItems=new ArrayList<ContactRecord>();
			for(int i=0;i<locations.size();i++)
			{
				// Copies every field into a new record, sets the note to "On" and uses the
				// distance as the sort order that the comparator gets.
				ContactRecord contactRecord=new ContactRecord();		
				contactRecord.setId(locations.get(i).getId());
				contactRecord.setLookupKey(locations.get(i).getLookupKey());
				contactRecord.setPhotoUri(locations.get(i).getPhotoUri());
				contactRecord.setEmail(locations.get(i).getEmail());
				contactRecord.setPhoneNumber(locations.get(i).getPhoneNumber());
				contactRecord.setGroupName(locations.get(i).getGroupName());//Location Latitude
				contactRecord.setOrganization(locations.get(i).getOrganization());//Location Longitude
				contactRecord.setTitle(locations.get(i).getTitle());
				contactRecord.setAvatarPath(locations.get(i).getAvatarPath());
				contactRecord.setStatus(locations.get(i).getStatus());
				contactRecord.setPhoneType(locations.get(i).getPhoneType());
				contactRecord.setName(locations.get(i).getName());
				contactRecord.setPhoneNumberList(locations.get(i).getPhoneNumberList());
				contactRecord.setEmailList(locations.get(i).getEmailList());
				contactRecord.setAddressList(locations.get(i).getAddressList());
				contactRecord.setNote("On");
		    	if(distances.size()!=0 && distances!=null)
		    	contactRecord.setSortOrder(distances.get(i));
		    	locationItems.add(contactRecord);
			}			
			if(distances!=null)
			{
				// Sorting happens before the adapter and markers are built, so list position i and
				// marker i refer to the same place.
				Collections.sort(locationItems, new TouristLocationDistanceComparator(this));			
			}
			locationAdapter=new CitiesAdapter(getActivity(),locationItems);		
			listView.setAdapter(locationAdapter);
			// One marker is added per sorted item, separate from the single highlight marker
			// tracked in this.marker.
			// The previous feed's markers go, so the map shows only this feed's places.
			googleMap.clear();
			markerPlaces.clear();
			for(int i=0;i<locationItems.size();i++)
			{
				// The key is the marker's id, so a tapped marker can be traced back to its record.
				// Coordinates come from the group name and organization strings.
				markerPlaces.put(googleMap.addMarker(new MarkerOptions().position(new LatLng(
						Double.parseDouble(locationItems.get(i).getGroupName()),
						Double.parseDouble(locationItems.get(i).getOrganization())))
								.title(locationItems.get(i).getLookupKey())).getId(), locationItems.get(i));
			}
			// This needs a ready googleMap; an empty feed (a state without places, a failed fetch)
			// leaves nothing to highlight.
			if(locationItems.isEmpty()) return;
			// The highlighted place is the first one after sorting.
			selectedName=locationItems.get(0).getLookupKey();
			showLocation(Double.parseDouble(locationItems.get(0).getGroupName()),Double.parseDouble(locationItems.get(0).getOrganization()),locationItems.get(0).getLookupKey());
			marker.showInfoWindow();
		}
	}
	/**
	 * Loads every state, selects the one whose title matches cityName, starts the feed for it and
	 * fills the spinner.
	 */
	private class StatesTask extends AsyncTask<String, Void, String>
	{  	ProgressDialog progressDialog;
		@Override
		protected String doInBackground(String... uri) {
			String responseString = "";
			try{
			responseString = new HttpFetcher().fetch(uri[0]);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
				}
			return responseString;
		}

		@Override
		protected void onPreExecute()
		{ super.onPreExecute();
			progressDialog=new ProgressDialog(context);
			progressDialog.setMessage("Please Wait...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
	    	states=PlaceJsonParser.parseStates(result,getActivity());
	    	try{
	    	// The name resolved earlier becomes the key for matching against state titles.
	    	stateName=cityName;
	    	if(states !=null)
	    	{
	    	stateNames=new ArrayList<String>();  		
	    	stateIndex=0;
	    	for(int i=0;i<states.size();i++)
	    	{    		
	    		// The match ignores case. The matching position becomes the spinner selection, and
	    		// that state's index becomes the id in the feed URL.
	    		if(states.get(i).getTitle().equalsIgnoreCase(stateName))
	    		{
                selectedIndex=stateIndex;
	    		selectedStateId=states.get(i).getIndex();
	    		//Getting State Details
	    		new LocationFeedTask().execute("https://api.tourist-places.example/api/locationfeed/99/"+selectedStateId+"/"+0+"/"+feedLimit);
	    		}
	    		stateNames.add(states.get(i).getTitle());
	    		stateIndex++;
	    		}
	    	//Initialize Spinner
			ArrayAdapter<String> dataAdapter=new ArrayAdapter<String>(getActivity(), R.layout.spinner_item,stateNames);  
            // Drop down layout style - list view with radio button
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  	        // attaching data adapter to spinner
			stateSpinner.setAdapter(dataAdapter);             
			// The listener is attached before setSelection so that the spinner's first callback
			// reaches onItemSelected, which only marks the spinner as initialised.
			stateSpinner.setOnItemSelectedListener(TouristLocation_MapIcon_viewScreen.this);
			stateSpinner.setSelection(selectedIndex);	
	    	}
	    	}catch(NullPointerException ex){ ex.printStackTrace();}
		}
	}	
	/**
	 * Starts a feed only once spinnerInitialized is "true". The first callback after StatesTask
	 * fills the spinner just sets the flag, so the state StatesTask already requested is not
	 * fetched twice.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {	  	
		//Check if State Need to be intialized
		if(spinnerInitialized.equalsIgnoreCase("true"))
		{
	  	stateSpinner.setSelection(position);
  	  	selectedState=(String)stateSpinner.getSelectedItem();  	  
  	    //Getting the state id
  	  	try{
  	  	// Rebuilt from the same states list in the same order, so the spinner positions still line
  	  	// up with it.
  	  	stateNames=new ArrayList<String>();
		for(int i=0;i<states.size();i++)
		{    		    		
			// Looks up the state id by the selected title against the list StatesTask loaded, then
			// fetches its first page of up to feedLimit places.
			if(states.get(i).getTitle().equalsIgnoreCase(selectedState))
			{
			selectedStateId=states.get(i).getIndex();
			feedOffset=0;
	    	//Getting State Details
	    	new LocationFeedTask().execute("https://api.tourist-places.example/api/locationfeed/99/"+ selectedStateId+"/0/"+feedLimit);
			}
			stateNames.add(states.get(i).getTitle());
  	  	}
  	  	}catch(Exception ex)
  	  	{ ex.printStackTrace();	}
		}
		else
			spinnerInitialized="true";
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only this menu item is handled here; the screen change is left to the host activity.
		if (item.getItemId() == R.id.uVisitLocationList) {
					host.showFragment(21,null);
				}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Forwarded only when the MapView exists, just like onLowMemory and onDestroy.
		if(mapView !=null)
		{mapView.onResume();}
	}
	@Override
	public void onLocationChanged(Location location) {
		// Stores the fix in this fragment only. The feed's distances read Config.lastLocation
		// instead.
		lastLocation = location;
		latitude = lastLocation.getLatitude();
        longitude = lastLocation.getLongitude();
		}
	@Override
	public void onMapReady(GoogleMap map) {
			// Replaces the shared static map and then attaches the info window and marker click
			// listeners.
			googleMap = map;
            // The my-location layer needs location permission. A SecurityException is caught so
            // the map still comes up without it.
            try
			{googleMap.setMyLocationEnabled(true);
			}catch(SecurityException ex){ ex.printStackTrace();	}
		    setMapListeners();			
		    // Centres on the stored coordinates, which are (0, 0) when onCreateView found no last
		    // location.
		    showLocation(latitude, longitude); 
	}
	@Override
	public void onProviderDisabled(String provider) {
	}
	@Override
	public void onProviderEnabled(String provider) {
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {		
	}
}
