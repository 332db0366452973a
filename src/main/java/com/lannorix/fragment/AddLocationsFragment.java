/*
 * Lets the user choose a point on a Google map, name it and store it through LocationDao, either
 * as a new record or as an update to the record passed in the arguments. onCreateView checks
 * coarse permission, Play services and enabled providers before it sets up the MapView, whose
 * onMapReady stores the shared static map. Typed, spoken and suggested searches go through
 * geocodeAddress, and the starting point is reverse-geocoded the same way. Each response is parsed
 * by parseGeocodeResponse on the UI thread, which keeps the result nearest the current point and
 * moves the marker. The chosen point lives in the static latitude and longitude, which saving and
 * sharing read, and text flags such as pendingSearch and fixedLocation steer how a response is
 * applied.
 */
package com.lannorix.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.lannorix.gen.R;
import com.lannorix.main.Analytics;
import com.lannorix.main.MainActivity;
import com.lannorix.util.AlertDialogHelper;
import com.lannorix.util.AppUtils;
import com.lannorix.util.Config;
import com.lannorix.util.NetworkType;
import app.location.listener.FragmentHost;
import app.location.db.LocationDao;
import app.location.list.SuggestionAdapter;
import app.location.model.LocationRecord;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddLocationsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,LocationListener, com.google.android.gms.maps.OnMapReadyCallback{
	ImageView shareButton,searchButton,navigateImage,speechButton;
	View rootView;
	/**
	 * Static, so it is shared by every instance; it stays null until onMapReady, and showLocation
	 * catches the resulting NullPointerException with a retry snackbar.
	 */
	static com.google.android.gms.maps.GoogleMap map;
	AutoCompleteTextView searchEdit,titleEdit;
	LocationDao dbHelper;
	/**
	 * Position ids of all stored records, in getAllLocations order, written to preferences by
	 * saveIds.
	 */
	ArrayList<String>ids;
	TextView saveButton,addressView;
	LinearLayout containerLayout ;
	ArrayList<LocationRecord>locations;
	MapView mapView;
	Bundle args;
	int position;
	/**
	 * The single draggable red marker; showLocation removes the old one before adding a new one.
	 */
	com.google.android.gms.maps.model.Marker addressMarker = null;
	com.google.android.gms.maps.model.Circle accuracyCircle = null;
	/**
	 * Only one radius circle exists at a time; drawRadius removes the previous one first.
	 */
	com.google.android.gms.maps.model.Circle radiusCircle;
	 /**
	  * Flags held and compared as text; when fixedLocation is "true", parseGeocodeResponse keeps
	  * latitude and longitude and skips its own showLocation call. placeName is the marker title,
	  * filled from the chosen result when empty.
	  */
	 String mode = "0",placeName = "",fixedLocation="false";
	/**
	 * The chosen point, static and shared by all instances; set from arguments,
	 * Config.lastLocation, the nearest geocode result or onLocationChanged, and read by save and
	 * share. Starts at 0.0, 0.0.
	 */
	static Double latitude = 0.0,longitude =0.0;
	 /**
	  * pendingSearch is "true" while a user search waits for its response, so that response also
	  * moves the camera; any edit of the search text sets it back to "false".
	  */
	 String formattedAddress = "",pendingSearch = "false";
	/**
	 * Circle radius in metres as text, from the RADIUS argument; null or empty draws no circle.
	 */
	String radius = "";
	/**
	 * Activity cast in onCreate; static, so it holds the activity of the most recently created
	 * instance.
	 */
	static FragmentHost host;
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
       
    }
	
	/**
	 * Replaces the radius circle with one of radius metres around loc and zooms by size: 1000
	 * gives zoom 12, 5000 gives 11, 9000 gives 10, and 11000 or more leaves the camera where it
	 * is. Needs the map from onMapReady.
	 */
	private void drawRadius(LatLng loc,int radius) { 
	    	if (radiusCircle != null) {
	            radiusCircle.remove();
	        }
	        
	        com.google.android.gms.maps.model.CircleOptions circleOptions = new com.google.android.gms.maps.model.CircleOptions();
	        circleOptions.center(loc);
	        circleOptions.radius((double) radius);
	        circleOptions.strokeColor(Color.BLUE);
	        circleOptions.fillColor(0x30FF0000);
	        circleOptions.strokeWidth(3.0F);
	        radiusCircle = map.addCircle(circleOptions);
	        
	        //Animate the view
	        if (radius < 4000)
	            map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(loc, 12.0F));
	        else if (radius < 7000)
	        	map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(loc, 11.0F));
	        else if (radius < 11000)
	        	map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(loc, 10.0F));
	    }
	
	
	 /**
	  * Stores the map in the static field, then either asks for location permission with request
	  * code 400 when both fine and coarse are denied, or enables the my-location layer, the info
	  * window adapter and the marker drag listener, which both receive this fragment.
	  */
	 @Override
	 public void onMapReady(com.google.android.gms.maps.GoogleMap map) {
		 this.map = map;
		 if((ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) ){
			 // Neither location permission is granted: show permission dialog
			 showPermissionDialog(400);
             
         }else{
        	 map.setMyLocationEnabled(true);  
        	 setInfoWindowAdapter();  
        	 this.map.setOnMarkerDragListener(new AddLocationsMarkerListener(this));
         }
	 }
	 
	 /**
	  * Forward-geocodes address text: clears fixedLocation so the response may move the point,
	  * then runs AddressGeocodeTask with the address URL-encoded and the map_key resource as key.
	  * Offline it only shows a toast, and pendingSearch stays as the caller set it.
	  */
	 final void geocodeAddress(String address){
		 fixedLocation = "false";
		 String geoCodeAddressUrl = "https://maps.googleapis.com/maps/api/geocode/json?address="+Uri.encode(address)+"&sensor=false&key="+ getResources().getString(R.string.map_key);
		 if(AppUtils.isNetworkConnected(getActivity())){
			 AddressGeocodeTask task = new AddressGeocodeTask();
			 task.execute(geoCodeAddressUrl);
		 }else{
			 Toast.makeText(getActivity(),""+getResources().getString(R.string.noInteretConnection) , Toast.LENGTH_LONG).show();
		 }
		 
	 }

	 /**
	  * Uses the focused view's window token; with no focused view the keyboard is left as it is.
	  */
	 private void hideKeyboard(){
		    View view = this.getActivity().getCurrentFocus();
		    if (view != null) {
		        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		    }
		}
	 
    /**
     * reqCode goes to AskPermissionClickListener along with this fragment; the cancel button is
     * handled by AddLocationsCancelListener.
     */
    public void showPermissionDialog(int reqCode){

        // Create the Builder class
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getString(R.string.app_requried_permission));

        builder.setMessage(getString(R.string.Location_permissions));

        builder.setPositiveButton(getString(R.string.ask_permission), new AskPermissionClickListener(this, reqCode));

        builder.setNegativeButton(getString(R.string.cancel), new AddLocationsCancelListener(this));

        // Show the Alert Dialog box
        builder.show();

    }
	 /**
	  * Centres on the point, sets zoom 14 and animates to it over 1750 ms, then swaps in a fresh
	  * draggable red marker titled with placeName when that is non-empty. A null map or coordinate
	  * throws NullPointerException, caught here with a retry snackbar.
	  */
	 public void showLocation(Double latitude,Double longitude){
		    	try{
		    		LatLng coordinates;
		            coordinates = new LatLng(latitude,longitude);
		            map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(coordinates));
			    	 com.google.android.gms.maps.model.MarkerOptions markerOption = new com.google.android.gms.maps.model.MarkerOptions();
			    	 markerOption.position(coordinates);
			    	 map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(14.0F));
		    	 	 map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(coordinates), 1750, null);
			    	 if(!placeName.equalsIgnoreCase("")){
			    		 markerOption.title(placeName);
			    	 }
			    	 markerOption.draggable(true);
			    	 markerOption.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(com.google.android.gms.maps.model.BitmapDescriptorFactory.HUE_RED));
			    	 // The old marker goes before the new one is added, so only one marker stays
			    	 // on the map.
			    	 if(addressMarker != null){
			    		 addressMarker.remove();
		    		 }
			    	 if(accuracyCircle != null){
			    		 accuracyCircle.remove();
		    		 }
			    	addressMarker = map.addMarker(markerOption);
		    	}catch(NullPointerException npe){
		    		npe.printStackTrace();
		    		AppUtils.showSnackbar(getActivity(), getResources().getString(R.string.please_try_again));
		    	}
		    }

	    /**
	     * Reads the Geocoding JSON "results" array and keeps the result nearest the current
	     * latitude and longitude: each result becomes a LocationRecord with its index as id and
	     * its distance in whole metres as sort order, and the list is sorted ascending. For
	     * example, with results 2500 m and 400 m away, index 1 is chosen. Any JSON or other
	     * exception, including one from an empty response, is printed and the rest of the update
	     * is skipped.
	     */
	    public void parseGeocodeResponse(String result) {
	    	// One slot, filled in metres by Location.distanceBetween and reused for every result.
	    	float[] distance =new float[1];
        	 try {
        		 ArrayList<LocationRecord> candidates = new ArrayList<LocationRecord>();  
        		JSONObject json = new JSONObject(result);
        		JSONArray resultArray = json.getJSONArray("results");
     		 	JSONObject responseJson = new JSONObject(result);
        		 if (resultArray == null|| resultArray.length() == 0) {
        			 // With no results only a snackbar shows; the point and marker stay unchanged.
        			 getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							AppUtils.showSnackbar(getActivity(),  getResources().getString(R.string.noAddressFound));
						}
					});
        		 }else{
        			 for (int resultCount = 0; resultCount < resultArray.length(); resultCount++) {
        	    		  Double lat = responseJson.getJSONArray("results").getJSONObject(resultCount).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
        	    		  Double lon = responseJson.getJSONArray("results").getJSONObject(resultCount).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
        	    		  
        	    		  Location.distanceBetween(lat, lon, latitude, longitude, distance);   
        	    		  
        	    		  LocationRecord record = new LocationRecord();
        	    		  // The index lets the chosen record find its JSON object again after
        	    		  // sorting.
        	    		  record.setId(resultCount);
        	    		  record.setLatitude(lat.toString());
        	    		  record.setLongitude(lon.toString());
        	    		  for (float metres : distance) {
        	    			  // The cast truncates, so 399.8 m sorts as 399; the loop body runs
        	    			  // once for the single slot.
        	    			  int mSort = (int) metres;
        	    			  record.setSortOrder(mSort);
						}
        	    		
        	    		  candidates.add(record);
        	    	}
        			 
        			 // Nearest result first
        			 Collections.sort(candidates, new AddLocationsDistanceComparator(this));
        			 // After sorting, index 0 holds the nearest result.
        			 final JSONObject addressObject = resultArray.getJSONObject(candidates.get(0).getId());
        			 if(! fixedLocation.equalsIgnoreCase("true")){
        			 latitude = Double.parseDouble(candidates.get(0).getLatitude());
        			 longitude =  Double.parseDouble(candidates.get(0).getLongitude());
        			 }
        			// Applies to one response only; it runs even when fixedLocation is "true",
        			// showing the kept point.
        			if(pendingSearch.equalsIgnoreCase("True")){
    	        		showLocation(latitude, longitude);
    	        		pendingSearch = "false";
    	        		 }
        			if(placeName.equalsIgnoreCase("")){
        				 placeName = addressObject.getString("formatted_address");	
        			 } 
        			// Mode "1" closes the suggestion dropdown once a result arrives.
        			if(mode.equals("1")){
        				searchEdit.dismissDropDown();
        				
        			}
        			

					// Overwrites any suggestion text stored by onItemClick with the result's
					// formatted address.
					formattedAddress = addressObject.getString("formatted_address");  
					if(! fixedLocation.equalsIgnoreCase("true")){
					
					showLocation(latitude, longitude);
					}
					// Drawn after showLocation, whose zoom 14 would otherwise replace the radius zoom.
					// A null or empty radius draws nothing. Non-numeric text throws, and the
					// generic catch skips the rest of the method.
					if(radius != null && ! radius.equalsIgnoreCase("")){
						drawRadius(new LatLng(latitude, longitude), Integer.parseInt(radius));
					}
					
					// With an address view present, the address is shown and the marker's info
					// window opened.
					if(formattedAddress!=null){
						if(addressView != null){
								addressView.setText(formattedAddress.toString());
								addressMarker.showInfoWindow();
							}
					}
					// The info window is hidden only when the search text is empty and no address
					// is set.
					if(searchEdit.getText().toString().length()<=0 &&   formattedAddress == null)
						addressMarker.hideInfoWindow();
					else
					addressMarker.showInfoWindow();
					
        		 }
        		 }catch (JSONException e1) {
        			 e1.printStackTrace();
        		 }catch (Exception e1) {
            		 e1.printStackTrace();
                 }
	    }
	
	 /**
	  * Installs AddLocationsInfoWindowAdapter, given this fragment, on the shared map.
	  */
	 public void setInfoWindowAdapter() {
	     
	    	 map.setInfoWindowAdapter(new AddLocationsInfoWindowAdapter(this));
	    	
	    	 
	    }
     
	 /**
	  * Editing and creating take separate paths, chosen by whether arguments exist. With
	  * arguments, the int stored under "postion_id" is passed on as "position_id" to
	  * updateLocation, together with the address text (empty without an address view), the
	  * coordinates, the note and fixed values. Without arguments an address view is required;
	  * otherwise a snackbar shows and the method returns before leaving the screen. Every other
	  * outcome ends by calling host.showFragment(13, null) and hiding the keyboard.
	  */
	 public void saveLocation(){
		 args = getArguments();
		 	if(args!= null){
		 	 position = args.getInt("postion_id");
		 	 Bundle arg = new Bundle();
			 arg.putInt("position_id",position);
			 String address = addressView  != null ? addressView.getText().toString() : "";
			 arg.putString("ADDRESS",address);
			 arg.putString("LATITUDE",latitude.toString());
			 arg.putString("LONGITUDE",longitude.toString());
			 arg.putString("IMAGE_PATH","IMAGEPATH");
			 arg.putString("NOTE",titleEdit.getText().toString());
			 arg.putString("geofenceID","IMAGEPATH");
			 arg.putString("reminder","false");
			 arg.putString("status","Activate");
			 arg.putString("expiration_time","expiration_time");
			 dbHelper = new LocationDao(getActivity());
			 dbHelper.updateLocation(arg);
	 	    }else{
	 	        dbHelper = new LocationDao(getActivity());
	 		
	 		LocationRecord record = new LocationRecord();
	 		if(addressView != null){
	 			record.setAddress(addressView.getText().toString());	
	 		}else{
	 			record.setAddress("");
	 			AppUtils.showSnackbar(getActivity(),getActivity().getResources().getString(R.string.noAddressFound));
	 			return;
	 		}
	 		record.setLatitude(latitude.toString());
	 		record.setLongitude(longitude.toString());
	 		record.setImagePath("IMAGEPATH");
	 		record.setNote(titleEdit.getText().toString());
	 		record.setStatus("Activate");
	 		record.setReminder("false");
	 		// New records get radius "1000", the current epoch milliseconds as text for expiration
	 		// time, and position id 0 until the row id is known.
	 		record.setRadius("1000");
	 		record.setExpirationTime(System.currentTimeMillis() + "");
	 		record.setPositionId(0);
	 		long id =dbHelper.saveLocation(record);

	 		// The new row id becomes its position id; for example, row 7 gives
	 		// updatePositionIdById("7").
	 		long positionId = id;
	 		dbHelper.updatePositionIdById(""+positionId);
	 		// The stored id list is rebuilt from all records, so it includes the new one.
	 		ids = new ArrayList<String>();
	 		locations = dbHelper.getAllLocations();

			for(int i = 0 ;i < locations.size();i++) {
				 ids.add(String.valueOf(locations.get(i).getPositionId()));
			}
	 		saveIds();
	 	    }
		 	 dbHelper.noOp();
		 	 host.showFragment(13, null);
		 	 hideKeyboard();
	 	 
	}

    	/**
    	 * Shows an alert of type 10 through AlertDialogHelper, then calls host.showFragment(13,
    	 * null) at once, without waiting for either button.
    	 */
    	public void showProviderDisabledDialog(){
            Bundle bundle = new Bundle();
            bundle.putInt("ALERT_TYPE", 10);
		    bundle.putString("TITLE", getResources().getString(R.string.app_name));
		    bundle.putString("MESSAGE", getResources().getString(R.string.noProviderAvailable));
	        bundle.putString("POSITIVE_BUTTON", getResources().getString(R.string.enable));
	        bundle.putString("NEGITIVE_BUTTON", getResources().getString(R.string.cancel));
	        AlertDialogHelper.showAlert(getActivity(), bundle);
            host.showFragment(13, null);
	    }
    	
    	/**
    	 * Only coarse permission is checked; onCreateView uses this as its gate.
    	 */
    	public  boolean hasCoarseLocationPermission() {
            return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }

        protected void saveIds() {
        	AppUtils.saveStringList(getActivity(), "ID", ids);
        }
        
		/**
		 * Shares a text with the sender name, a message and a link carrying the encoded name and
		 * the shared coordinates as Double text, for example lat=12.5&long=3.25.
		 */
		public void shareLocation(){
			String senderName = AppUtils.getDefaultSenderName(getActivity());
			String msg = senderName + " "+getActivity().getResources().getString(R.string.positionSharedMsg);
			String url = "https://www.mapshare.example/?p=accepted_location&name="+Uri.encode(senderName)+"&lat="+latitude+"&long="+longitude;
			AppUtils.shareText(getActivity(), msg+"\n \n"+url, 0);
			
		}
	 /**
	  * Handles request code 1 from the speech button: the first recognition result gets an
	  * upper-case first letter, so "main street" becomes "Main street", and is set as search text
	  * and geocoded. An empty result list or string throws and is caught.
	  */
	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data)
	    {
	        super.onActivityResult(requestCode, resultCode, data);

	        switch (requestCode) 
	        {
	            case 1:   
	                if (resultCode == Activity.RESULT_OK && null != data) 
	                {
	                    ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
	                    try{
	                    	String searchData = matches.get(0).substring(0, 1).toUpperCase() + matches.get(0).substring(1);
	                    searchEdit.setText(searchData);
	                    // Set after setText because the text watcher resets pendingSearch to
	                    // "false" on each edit.
	                    pendingSearch = "true";
	                    geocodeAddress(searchData);
	                    }catch(Exception  e){
	                    	e.printStackTrace();
	                    }
	                }
	                break;
	        }
	    }
	    
	/**
	 * Routes the four button ids; the listeners are attached only when the map path in
	 * onCreateView runs.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.uSpeechtotext_btn:
			try {
	            // Free-form recognition in en-US; the result returns to onActivityResult under
	            // code 1, and a missing recognizer shows a snackbar.
	            Intent intent = new Intent(
	                    RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
	            		RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
	            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
	    
	            startActivityForResult(intent, 1);  
	        } catch (ActivityNotFoundException e) {
	        	AppUtils.showSnackbar(getActivity(), getActivity().getResources().getString(R.string.speech_to_text_not_working));
	        }
			break;
		
		case R.id.uSearchbtn:
				hideKeyboard();
				// Empty search text sends no request.
				if(!  searchEdit.getText().toString().equalsIgnoreCase("")){
					pendingSearch = "true";
					geocodeAddress(searchEdit.getText().toString());
				}
	        break;
		
		case R.id.uSaveLocation:
			saveLocation();
			break;
		
		case R.id.uShare_location:
			shareLocation();
			break;
		
		
		}
	}
	
	/**
	 * Enables the options menu so onOptionsItemSelected sees the home button; the activity must
	 * implement FragmentHost or the cast throws ClassCastException.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		host = (FragmentHost) getActivity();
	}
	
	/**
	 * Builds the view and, when the checks pass, starts the map and loads the starting point.
	 * Without coarse permission it calls host.showFragment(13, null) and returns null, so no view
	 * is shown. Without Play services only the error dialog appears.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 rootView = inflater.inflate(R.layout.add_locations_mapview, container, false);
		 getActivity().getWindow().setSoftInputMode (  
		            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); 
		 
		searchEdit = (AutoCompleteTextView)rootView.findViewById(R.id.uAutoSearchEdittext);
		host.setActionBarTitle(getActivity().getResources().getString(R.string.add_location));
		speechButton = (ImageView)rootView.findViewById(R.id.uSpeechtotext_btn);
		shareButton = (ImageView)rootView.findViewById(R.id.uShare_location);
		titleEdit = (AutoCompleteTextView)rootView.findViewById(R.id.uMapTitle);
		saveButton = (TextView)rootView.findViewById(R.id.uSaveLocation);
		navigateImage = (ImageView)rootView.findViewById(R.id.uNavigateImgView);
	    
	    try{
            // A missing suggestion array is printed, and the title field then works without
            // suggestions.
            String[] titleSuggestions = getResources().getStringArray(R.array.Suggestions);
            final ArrayAdapter<String> titleAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.select_dialog_item,titleSuggestions);
            titleEdit.setAdapter(titleAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
	    
	    
	    titleEdit.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
			            // Enter in the title field asks for the keyboard to stay hidden and is
			            // consumed.
			            if (keyCode == KeyEvent.KEYCODE_ENTER) {
			                (getActivity()).getWindow().setSoftInputMode( 
			                		WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
			                return true;
			            }
			            return false;
			    }
			
		});
		searchButton = (ImageView)rootView.findViewById(R.id.uSearchbtn);
		if(!hasCoarseLocationPermission()){
            host.showFragment(13, null);
            return null;
       	}
		
		com.google.android.gms.common.GoogleApiAvailability googleAPI = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(getActivity());
        if (result != com.google.android.gms.common.ConnectionResult.SUCCESS) {
            // The error dialog uses request code 10; map, searches and buttons stay unset.
            googleAPI.getErrorDialog(getActivity(),result,10).show();
           
        }else{
        	// With neither GPS nor network provider enabled, the map is not set up and the buttons
        	// stay inert.
        	// MainActivity sets its manager only after code 400; a grant through the list's dialogs leaves it null.
        	LocationManager locationManager = MainActivity.locationManager != null ? MainActivity.locationManager : (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        	if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
        		
        		showProviderDisabledDialog();
        		
        	}else{
        		try {
        			mapView = (MapView) rootView.findViewById(R.id.uMapview);
        			// The MapView gets its lifecycle calls from this fragment: onCreate here, and
        			// onResume, onLowMemory and onDestroy below; getMapAsync leads to onMapReady.
        			mapView.onCreate(savedInstanceState);
            		mapView.getMapAsync(this);
            		com.google.android.gms.maps.MapsInitializer.initialize(getActivity()); 
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			
        		
        		
        		// Arguments mean an existing record: LATITUDE and LONGITUDE must hold number text,
        		// or Double.parseDouble throws and onCreateView fails.
        		this.args = this.getArguments();
        		if(this.args!=null){
        			
        			String address = args.getString("ADDRESS");
        			latitude = Double.parseDouble(args.getString("LATITUDE"));
        			longitude = Double.parseDouble(args.getString("LONGITUDE"));
        			host.setActionBarTitle(args.getString("LocationTitle"));
        			// May be null when the record has no RADIUS; parseGeocodeResponse then skips
        			// the circle.
        			radius = this.args.getString("RADIUS");
        			if(mode.equals("1")){
        				searchEdit.setText(address);
        				}if(this.args.getString("NOTE")!=null){
            				titleEdit.setText(args.getString("NOTE"));
            			}
            		
            		fixedLocation = "false";
            		String mapKey = getResources().getString(R.string.map_key);
            		 // The stored point is reverse-geocoded; the nearest result sets the address
            		 // and the marker.
            		 String geoCodeUrl = AppUtils.buildGeocodeUrl(latitude, longitude,mapKey);
            		 AddressGeocodeTask geocodeTask   = new AddressGeocodeTask ();
            		 geocodeTask.execute(geoCodeUrl);
            		
            	}else{
            		// Without arguments the start is Config.lastLocation; when that is null no
            		// request runs and latitude and longitude keep their earlier static values.
            		if(Config.lastLocation != null){
            		latitude = Config.lastLocation.getLatitude();
        			longitude = Config.lastLocation.getLongitude();
        			 String mapKey = getResources().getString(R.string.map_key);
            		 String geoCodeUrl = AppUtils.buildGeocodeUrl(latitude, longitude,mapKey);
            		// Network state is judged by the type name "NoInternet".
            		if (!NetworkType.getNetworkTypeName(getActivity()).equalsIgnoreCase("NoInternet")) {
        				LatLngGeocodeTask geocodeTask   = new LatLngGeocodeTask ();
        		 		geocodeTask.execute(geoCodeUrl);
        			}else{
        				Toast.makeText(getActivity(), ""+getActivity().getResources().getString(R.string.noInternetConnection) , Toast.LENGTH_SHORT).show();
        			}
            		}
            	}
    
        		
        		searchEdit.setOnKeyListener(new View.OnKeyListener() {
        			
        			
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					   // Key-down Enter and D-pad centre are consumed, so searching happens only
					   // through the button, a suggestion or speech.
					   if (event.getAction() == KeyEvent.ACTION_DOWN)
				            switch (keyCode)
				            {
				            case KeyEvent.KEYCODE_DPAD_CENTER:
				            case KeyEvent.KEYCODE_ENTER:
				                return true;
				            default:
				                break;
				            }
				        return false;
				    
				}
			});
        		// SuggestionAdapter fills the dropdown; picking an entry calls onItemClick.
        		searchEdit.setAdapter(new SuggestionAdapter(getActivity(), R.layout.list_item));
        		searchEdit.addTextChangedListener(new TextWatcher() {
        			
        			@Override
        			public void onTextChanged(CharSequence s, int start, int before, int count) {
        			}
        			
        			@Override
        			public void beforeTextChanged(CharSequence s, int start, int count,
        					int after) {
        			}
        			
        			@Override
        			public void afterTextChanged(Editable s) {
        				
        				// Any edit cancels a pending search, so a later response is not treated as
        				// a user search.
        				pendingSearch = "false";
        			}
        		});
				
		         
		        speechButton.setOnClickListener(this);
		        searchButton.setOnClickListener(this);
		        saveButton.setOnClickListener(this);
		        shareButton.setOnClickListener(this);
		        searchEdit.setOnItemClickListener(this);
        	}
        
        	 
        } 
              return rootView;
    }
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    if (mapView != null) {
	    	mapView.onDestroy();
	    }
	}
	
	 
	 
	 @Override
	 public void onDestroyView() {
		    super.onDestroyView();

	 }
	
	
	 /**
	  * The picked suggestion becomes the marker title and address text before geocoding; the
	  * address is later replaced by the result's formatted address.
	  */
	 @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position,
	            long id) {
		 hideKeyboard();
		 String suggestion = (String) parent.getItemAtPosition(position);
		 placeName =suggestion;
		 formattedAddress = suggestion;
		 pendingSearch = "true";
			 geocodeAddress(suggestion);
	   searchEdit.setText(suggestion);
	   InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	   imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		}
	 /**
	  * Only updates the shared coordinates; the marker is not moved, but saving and sharing read
	  * the new values.
	  */
	 @Override
	    public void onLocationChanged(Location location) {
		 latitude = location.getLatitude();
		 longitude = location.getLongitude();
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
	    
	    /**
	     * mapView is null whenever the map was not set up, and the forwarding is then skipped.
	     */
	    @Override
	    public void onResume() {
	        super.onResume();
	        if (mapView != null) {
	        	mapView.onResume();
	        }
	    }
	    
	    @Override
	    public void onLowMemory() {
	        super.onLowMemory();
	        if (mapView != null) {
	        	mapView.onLowMemory();
	        }
	    }
	   
	    /**
	     * The home button calls host.showFragment(13, null), then passes the item on to the
	     * superclass.
	     */
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	    	switch (item.getItemId()) {
	        case android.R.id.home:
	            host.showFragment(13, null);
	            break;
	        }
	        return super.onOptionsItemSelected(item);
	    }	
		

	    /**
	     * Analytics failures are printed and do not stop the fragment.
	     */
	    @Override
	    public void onStart() {
	        super.onStart();
	        try {
	        	 Analytics.getDefaultTracker(getActivity()).setScreenName("AddLocationMapFragment");
		            Analytics.getDefaultTracker(getActivity()).send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	   
    /**
     * Downloads the URL off the UI thread, turning any failure into an empty string, and parses
     * the result on the UI thread; an empty string fails JSON parsing and is dropped there.
     */
    class  AddressGeocodeTask extends AsyncTask<String, Void, String> {
  		@Override
          protected void onPreExecute() {
              super.onPreExecute();
          }
  		@Override
          protected String doInBackground(String... urls) {
  			String content;
              try {
              	content = AppUtils.fetchUrlContent(urls[0]);
              } catch (Exception e) {
                  Log.d("Background Task", e.toString());
                  content = "";
              }
              return content;
          }
          
          @Override
          protected void onPostExecute(String result) {
              super.onPostExecute(result);
              parseGeocodeResponse(result);
          }
      }
    
    /**
     * Same download as AddressGeocodeTask, but a null or empty response is not parsed at all.
     */
    private class LatLngGeocodeTask extends AsyncTask<String, Void, String>{

       @Override
         protected String doInBackground(String... urls) {
         String content = "";       
        
         try {
        	content = AppUtils.fetchUrlContent(urls[0]);
         } catch (Exception e) {
          Log.d("Background Task", e.toString());
          content = "";
         }
   
         return content;
       }
    @Override
      protected void onPostExecute(String result) {
      super.onPostExecute(result);
      
      String addressIndex ="";  
      if(result != null&& ! result.equalsIgnoreCase("")){
    	  parseGeocodeResponse(result);
    	  addressIndex = formattedAddress;
      }
      
      }
    }
    

}
