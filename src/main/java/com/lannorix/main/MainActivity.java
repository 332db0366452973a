/*
 * Hosts the app's screens in one fragment container and uses Config.selectionIndex to record which
 * numbered screen is current: showFragment sets it, and back navigation, the action-bar search,
 * menu visibility and configuration changes all read it. At startup, onCreate sets the GeoFire
 * topic prefix and handles notification extras. It then checks Play Services, syncs GeoService
 * with the reminded locations, asks for location permission or starts the background tasks, shows
 * the saved-locations screen, and removes GeoFire keys for unused ids once per app version.
 * Permission results come back by request code and continue the asking screen's step 500 ms later.
 * Lifecycle callbacks pause and resume the ads, register and unregister the registration receiver,
 * and stop GeoService at stop or destroy when no reminded location is left.
 */
package com.lannorix.main;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.pm.PackageInfoCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appsupportlibrary.Fragments.MoreAppInfoFragment;
import com.appsupportlibrary.Fragments.ReportbugFragment;
import com.appsupportlibrary.Fragments.ShareAppFragment;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.GoogleMap;
import com.lannorix.Geofencing.GeoService;
import com.lannorix.fragment.AddLocationsFragment;
import com.lannorix.fragment.AppTermsFragment;
import com.lannorix.fragment.BackupFragment;
import com.lannorix.fragment.LocationListFragment;
import com.lannorix.fragment.MapViewLocationListfragment;
import com.lannorix.fragment.NavFragmentDrawer;
import com.lannorix.fragment.Settings_fragment;
import com.lannorix.fragment.ShareLocation;
import com.lannorix.fragment.TouristLocation_MapIcon_viewScreen;
import com.lannorix.fragment.TouristLocationsListFragment;
import com.lannorix.fragment.UserGuideFragment;
import com.lannorix.gen.PushDialog;
import com.lannorix.gen.R;
import com.lannorix.gen.RegistrationIntentService;
import com.lannorix.util.AppUtils;
import com.lannorix.util.Config;
import com.lannorix.util.HttpFetcher;
import com.lannorix.util.LocationTracker;
import com.lannorix.util.prefs.VersionPrefs;

import app.location.db.LocationDao;
import app.location.listener.FragmentHost;
import app.location.model.ContactRecord;
import app.location.model.LocationRecord;
import app.ratedialog.RateAppManager;
import app.ratedialog.util.AppInfo;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements FragmentHost {
    /**
     * Static handle to the system location service. It is set only when coarse location is
     * granted, in onCreate or on a NavigateToLocation notification, and stays null otherwise.
     */
    public static LocationManager locationManager;
    public static Toolbar toolbar;
    /**
     * Static reference to the running activity, assigned in onCreate only after any notification
     * extras have been handled.
     */
    public static MainActivity instance;
    /**
     * Read by StatesFetchTask.doInBackground before any request is made. While it is null the
     * comparison there throws inside the try, and the task yields an empty string.
     */
    public static String country;
    RelativeLayout fragmentContainer;
    String selectedKeyword;
    NavFragmentDrawer navDrawer;
    Settings_fragment settingsFragment;
    AddLocationsFragment addLocationsFragment;
    LocationListFragment locationListFragment;
    ShareLocation shareLocationFragment;
    BackupFragment backupFragment;
    TouristLocation_MapIcon_viewScreen mapIconFragment;
    TouristLocationsListFragment touristListFragment;
    LocationDao dbHelper;
    SharedPreferences prefs;
    AutoCompleteTextView searchText;
    /**
     * Reset to "0" each time the saved-locations screen (13) is shown.
     */
    String lastState = "0";
    ArrayList<LocationRecord> locations;
    String gcmStatus = "False";
    public static AdView adView;
    Menu menu;
    /**
     * onDestroy unbinds geoConnection only while this is true, and clears it afterwards whether or
     * not the unbind succeeded.
     */
    boolean isBound;
    /**
     * Suggestions for the search box. loadSearchKeywords rebuilds it, and each search method
     * starts by replacing it with a new empty list.
     */
    ArrayList<String> searchKeywords = new ArrayList<>();
    ArrayList<Integer> selectedIds = new ArrayList<>();
    int pendingAction = 0;

    /**
     * Read in onDestroy to move GeoService to a foreground notification before unbinding. A null
     * value there ends up in that method's catch.
     */
    public GeoService geoService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Every topic name used by removeUnusedGeoFireKeys starts with this device id and an
        // underscore. For id 5 the name is the device id followed by "_5". Setting it as the first
        // step keeps it ready before checkAppVersion runs at the end of onCreate.
        Config.selectedTopicPrefix = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + "_";
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        adView = (AdView) findViewById(R.id.adView);
        // The "pref" file is opened in private mode, so only this app reads it.
        prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
        Bundle extras = getIntent().getExtras();
        // Extras are present when a notification launches the activity. They are handled before
        // the container is looked up and before instance is set.
        if (extras != null) {
            handleNotificationExtras(extras);
        }
        MainActivity.instance = this;
        fragmentContainer = (RelativeLayout) findViewById(R.id.fragment_container);
        AppUtils.loadScreenSize(this);
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        final int status = api.isGooglePlayServicesAvailable(this);
        // Without Play Services, the DAO read and the location setup here are skipped.
        // updateGeoService below still runs and builds its own DAO.
        if (status != ConnectionResult.SUCCESS) {
            // if Google Play Services is not available
            api.getErrorDialog(this, 10, 10).show();
        } else {
            dbHelper = new LocationDao(MainActivity.this);
            locations = dbHelper.getAllLocations();
            dbHelper.noOp();
            // Location tracking starts only with coarse permission, which is the permission
            // hasLocationPermission checks.
            if (hasLocationPermission()) {
                new LocationTracker(this);
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            }
        }
        prefs.getString("Alarm", "");
        // Starts, binds or stops GeoService from the reminded rows. It replaces the dbHelper and
        // locations loaded above.
        updateGeoService();
        // Without permission, the network work waits: granting request code 400 posts
        // StartupRunnable after 500 ms. With permission, both tasks start only on a connected
        // network, so neither runs in this onCreate when offline.
        if (!hasLocationPermission()) {
            showPermissionDialog(400);
        } else {
            if (AppUtils.isNetworkConnected(MainActivity.this)) {
                new StatesFetchTask().execute("https://api.app.example/api/states/99");
                new UpdateTask().execute();
            }
        }
        // The saved-locations screen (13) is the first screen. The null check keeps a layout
        // without the container from reaching showFragment.
        if (fragmentContainer != null) {
            showFragment(13, null);
        }
        checkAppVersion();
    }

    /**
     * Coarse comes first in the array, so grantResults[0] in onRequestPermissionsResult holds the
     * coarse result, the same permission hasLocationPermission tests.
     */
    void requestLocationPermissions(int requestCode) {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                requestCode);
    }

    /**
     * Decides whether the drawer's tourist-places entry and its divider show. onPreExecute may run
     * the country lookup, doInBackground fetches the states list for one country, and
     * onPostExecute sets both views from the body. It is started from onCreate and
     * loadTouristStates.
     */
    class StatesFetchTask extends AsyncTask<String, Void, String> {
        final MainActivity activity = MainActivity.this;

        @Override
        protected String doInBackground(String... urls) {
            // The result stays empty when the country does not match or when any exception is
            // thrown, including for a null country; onPostExecute treats empty as no states.
            String states = "";
            try {
                if (country.equalsIgnoreCase("India")) {
                    states = new HttpFetcher().fetch(urls[0]);

                }
            } catch (Exception e) {
            }
            return states;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                int visibility;
                // For example, "[]" or "" hides the entry and the divider, while any other body,
                // such as an array holding one state, shows both. A null result, or drawer views
                // not yet created, throws inside the try and leaves both views as they were.
                if (!result.equalsIgnoreCase("[]") && !result.equalsIgnoreCase("")) {
                    visibility = View.VISIBLE;
                    NavFragmentDrawer.touristLocationView.setVisibility(View.VISIBLE);
                } else {
                    visibility = View.GONE;
                    NavFragmentDrawer.touristLocationView.setVisibility(View.GONE);
                }
                // The divider takes the same value chosen for the entry in either branch.
                NavFragmentDrawer.touristDivider.setVisibility(visibility);

            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, where runOnUiThread executes the runnable at
            // once, so the lookup completes before doInBackground starts. With no last location
            // the lookup is skipped and country keeps its earlier value.
            if (Config.lastLocation != null) {
                MainActivity.this.runOnUiThread(new CountryLookupRunnable(this));
            }
        }
    }

    /**
     * Explains the need for location before the system prompt appears. The positive button passes
     * requestCode on, so the grant returns to the matching case in onRequestPermissionsResult. The
     * negative button only closes the dialog and requests nothing.
     */
    public void showPermissionDialog(final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(getString(R.string.app_requried_permission));
        builder.setMessage(getString(R.string.Location_permissions));
        builder.setPositiveButton(getString(R.string.ask_permission), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                requestLocationPermissions(requestCode);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void showFragment(int position, Bundle args) {
        // Set before the switch, so any position, including 32 and values with no case, becomes
        // the index read by onBackPressed, onCreateOptionsMenu, loadSearchKeywords and
        // onConfigurationChanged. After 32, for example, the old fragment stays on screen while
        // back leads to 13.
        Config.selectionIndex = position;
        switch (position) {
            case 13:
                lastState = "0";
                fragmentContainer.removeAllViews();
                // Only this case assigns locationListFragment, which onLocationClicked and
                // searchLocationList use later.
                locationListFragment = new LocationListFragment();
                locationListFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, locationListFragment)
                        .addToBackStack("mLocationListFragment").commit();
                showAds();
                break;
            case 12:
                fragmentContainer.removeAllViews();
                addLocationsFragment = new AddLocationsFragment();
                addLocationsFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, addLocationsFragment)
                        .addToBackStack("mAddLocationsFragment").commit();
                hideAds();
                break;
            case 14:
                fragmentContainer.removeAllViews();
                settingsFragment = new Settings_fragment();
                settingsFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, settingsFragment)
                        .addToBackStack("mSettings_fragments").commit();
                break;
            case 24:
                fragmentContainer.removeAllViews();
                shareLocationFragment = new ShareLocation();
                shareLocationFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, shareLocationFragment)
                        .addToBackStack("mShareLocation").commit();
                showAds();
                break;
            case 45:
                fragmentContainer.removeAllViews();
                backupFragment = new BackupFragment();
                backupFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, backupFragment)
                        .addToBackStack("mBackupFragment").commit();
                hideAds();
                break;
            case 28:
                fragmentContainer.removeAllViews();
                mapIconFragment = new TouristLocation_MapIcon_viewScreen();
                mapIconFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, mapIconFragment)
                        .addToBackStack("mLocations_MapIcon_viewScreen").commit();
                hideAds();
                break;
            case 16:
                fragmentContainer.removeAllViews();
                Fragment mapViewFragment = new MapViewLocationListfragment();
                mapViewFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, mapViewFragment)
                        .addToBackStack("mMapViewLocationListfragment").commit();
                hideAds();
                break;
            case 20:
                fragmentContainer.removeAllViews();
                Fragment userGuideFragment = new UserGuideFragment();
                userGuideFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, userGuideFragment)
                        .addToBackStack("mUserGuideFragment").commit();
                showAds();
                break;
            case 22:
                fragmentContainer.removeAllViews();
                // Screen 22 sets its title before the transaction and passes no arguments, so args
                // is ignored here.
                setActionBarTitle(getResources().getString(R.string.privacy));
                AppTermsFragment appTermsFragment = new AppTermsFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, appTermsFragment)
                        .addToBackStack("mAppTermsFragment").commit();
                hideAds();
                break;
            case 21:
                fragmentContainer.removeAllViews();
                touristListFragment = new TouristLocationsListFragment();
                touristListFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, touristListFragment)
                        .addToBackStack("mTouristLocationsListFragment").commit();
                showAds();
                break;
            case 15:
                fragmentContainer.removeAllViews();
                // Screens 15, 23 and 29 each get a toolbar with a back arrow wired to
                // MainNavigationClickListener.
                setupToolbarWithBack(getResources().getString(R.string.moreApps));
                MoreAppInfoFragment moreAppInfoFragment = new MoreAppInfoFragment();
                moreAppInfoFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, moreAppInfoFragment)
                        .addToBackStack("MoreAppInfoFragment").commit();
                showAds();
                break;
            case 23:
                fragmentContainer.removeAllViews();
                setupToolbarWithBack(getResources().getString(R.string.recommend_app));
                ShareAppFragment shareAppFragment = new ShareAppFragment();
                shareAppFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, shareAppFragment)
                        .addToBackStack("mShareAppFragment").commit();
                hideAds();
                break;
            case 29:
                fragmentContainer.removeAllViews();
                setupToolbarWithBack(getResources().getString(R.string.reportBug));
                ReportbugFragment reportbugFragment = new ReportbugFragment();
                reportbugFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, reportbugFragment)
                        .addToBackStack("mReportbugFragment").commit();
                hideAds();
                break;
            case 32:
                // Screen 32 shows no fragment. It fills RateAppManager's static fields first and
                // then calls shareApp, leaving the current screen in place.
                RateAppManager.storeUrl = "https://play.google.com/store/apps/details?id=com.lannorix.gen";
                RateAppManager.recipientEmail = "feedback@app.example";
                RateAppManager.appName = "Pin Locations";
                RateAppManager.extraText = getResources().getString(R.string.invitefriend);
                RateAppManager.versionCode = AppInfo.load(this);
                RateAppManager.shareApp(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocationClicked(Activity activity, LocationRecord location) {
        // Before screen 13 has ever been built the click is dropped. Afterwards it goes to the
        // last list fragment created, even while another screen is showing.
        if (locationListFragment != null) {
            locationListFragment.showRadiusDialog(location);
        }
    }

    @Override
    public void onNotificationReceived(Context context, Bundle bundle) {
        // MapTypeDialog hands the picked type ("MapType") to the saved-places map.
        String mapType = bundle.getString("MapType");
        // Nothing changes while the static map is null. Comparing from the literal side means a
        // null type does not throw. Because case is ignored, "terrain" selects terrain, and null
        // or any unlisted value selects the normal map.
        if (MapViewLocationListfragment.map != null) {
            MapViewLocationListfragment.map.setMapType("Satellite".equalsIgnoreCase(mapType) ? GoogleMap.MAP_TYPE_SATELLITE
                    : "Terrain".equalsIgnoreCase(mapType) ? GoogleMap.MAP_TYPE_TERRAIN : GoogleMap.MAP_TYPE_NORMAL);
        }
    }

    @Override
    public void loadTouristStates() {
        // Same fetch as onCreate, with no permission or network check here. A failed request
        // leaves the drawer views unchanged through the task's catch blocks.
        new StatesFetchTask().execute("https://api.app.example/api/states/99");
    }

    @Override
    public void bindGeoService(Intent geoIntent) {
        // The passed intent is not used. A new explicit intent is bound with flags 0, so the
        // binding connects only to a GeoService that already exists and does not create one.
        Intent intent = new Intent(MainActivity.this, GeoService.class);
        bindService(intent, geoConnection, 0);
    }

    /**
     * One connection object serves every bind and unbind in this class, so the unbind in onDestroy
     * matches the binds made by updateGeoService and bindGeoService.
     */
    public ServiceConnection geoConnection = new GeoServiceConnection(this);

    private final BroadcastReceiver locationReceiver = new EmptyBroadcastReceiver(this);

    /**
     * Registered in onResume and unregistered in onPause for the local "registrationComplete"
     * broadcast.
     */
    private final BroadcastReceiver registrationReceiver = new TokenBroadcastReceiver(this);

    /**
     * Dispatches on the "type" extra, compared without case. A push type opens the redirect
     * dialog, NavigateToLocation opens directions, and any other or missing type only shows the
     * toast. Only NullPointerException is caught. Called from onCreate and onNewIntent.
     */
    public void handleNotificationExtras(Bundle extras) {
        try {
            Toast.makeText(this, "" + extras.getString("type"), Toast.LENGTH_SHORT).show();
            if (extras.getString("type") != null) {
                if (extras.getString("type").equalsIgnoreCase("pushNotification")) {
                    PushDialog.showRedirectDialog(this, extras);
                } else if (extras.getString("type").equalsIgnoreCase("NavigateToLocation")) {

                    if (hasLocationPermission()) {
                        new LocationTracker(this);
                        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                    }
                    // Without a known current location no route is built, and a snackbar reports
                    // that no provider is available.
                    if (Config.lastLocation != null) {
                        Double currentLatitude = Config.lastLocation.getLatitude();
                        Double currentLongitude = Config.lastLocation.getLongitude();
                        // Bundle.getDouble returns 0.0 for a missing key. For example, a current
                        // location of 12.5, 77.1 and a friend at 13.0, 80.2 give saddr=12.5,77.1
                        // and daddr=13.0,80.2 in the URI.
                        String latitude = String.valueOf(extras.getDouble("FRIEND_LATITUDE"));
                        String longitude = String.valueOf(extras.getDouble("FRIEND_LONGITUDE"));
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("http://maps.google.com/maps?saddr=" + currentLatitude + "," + currentLongitude + "&daddr=" + latitude + "," + longitude));
                        // setClassName sends the intent straight to the Google Maps activity
                        // instead of letting the system pick a handler.
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        startActivity(intent);
                        NotificationManager notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        // Clears the notification by the id in "POSITION_ID"; getInt returns 0
                        // when that key is missing.
                        notifyManager.cancel(extras.getInt("POSITION_ID"));
                    } else {
                        AppUtils.showSnackbar(this, getResources().getString(R.string.no_location_provider_abalible));
                    }
                }
            }
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * A notification tap while this activity is on top (CLEAR_TOP|SINGLE_TOP) arrives here
     * instead of in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras() != null) {
            handleNotificationExtras(intent.getExtras());
        }
    }

    public void setupDrawer(Toolbar drawerToolbar) {
        // Installs the toolbar as the support action bar, then passes it with the drawer layout to
        // the NavFragmentDrawer placed at R.id.fragment_navigation_drawer in the layout.
        setSupportActionBar(drawerToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        navDrawer = (NavFragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        navDrawer.setupDrawer(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), drawerToolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu optionsMenu) {
        // The search action is the only item added here. An AutoCompleteTextView from
        // collapsible_edittext is its collapsible action view, with listeners for expanding,
        // typing, picking a suggestion and the keyboard action.
        menu = optionsMenu;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View searchLayout = inflater.inflate(R.layout.collapsible_edittext, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        searchLayout.setLayoutParams(layoutParams);
        searchText = (AutoCompleteTextView) searchLayout.findViewById(R.id.uSearchEText);
        searchText.setLayoutParams(layoutParams);
        // The item reuses the text view's id with order 300. ALWAYS combined with
        // COLLAPSE_ACTION_VIEW shows an icon that expands into the text box.
        final MenuItem searchItem = optionsMenu.add(0, R.id.uSearchEText, 300, "Search").setIcon(R.drawable.search_icon);
        searchItem.setActionView(searchText).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
                | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchItem.setOnActionExpandListener(new SearchViewExpandListener(this));

        searchText.addTextChangedListener(new SearchTextWatcher(this));
        searchText.setOnItemClickListener(new SearchResultItemClickListener(this));
        searchText.setOnEditorActionListener(new SearchEditorActionListener(this));
        // Search is offered only on the saved list (13) and the two place screens (21, 28). For
        // any other index every menu item is hidden.
        switch (Config.selectionIndex) {
            case 13:
            case 21:
            case 28:
                showMenuItems(optionsMenu);
                break;
            default:
                hideMenuItems(optionsMenu);
                break;
        }
        return true;
    }

    /**
     * Fills the search box's suggestions from the shown screen (SearchViewExpandListener): notes
     * and addresses of the saved rows on 13, place names on 21 and 28. A picked suggestion runs
     * the exact search (SearchResultItemClickListener).
     */
    void loadSearchKeywords() {
        // A new list is built each time before it goes to a new adapter. For example, two saved
        // rows give four suggestions on 13 (a note and an address each). Screen 28 before its
        // fragment exists, or any index other than 13, 21 and 28, gives an empty dropdown.
        searchKeywords = new ArrayList<>();
        if (Config.selectionIndex == 13) {
            LocationDao dao = new LocationDao(MainActivity.this);
            for (LocationRecord record : dao.getAllLocations()) {
                searchKeywords.add(record.getNote());
                searchKeywords.add(record.getAddress());
            }
            dao.noOp();
        }
        ArrayList<ContactRecord> items = Config.selectionIndex == 21 ? TouristLocationsListFragment.locationItems
                : Config.selectionIndex == 28 && mapIconFragment != null ? mapIconFragment.locationItems : null;
        for (int index = 0; items != null && index < items.size(); index++) {
            searchKeywords.add(items.get(index).getLookupKey());
        }
        searchText.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, searchKeywords));
    }

    /**
     * Used by onCreateOptionsMenu. The loop covers every item in the menu, and the method adds
     * only the search item.
     */
    public void hideMenuItems(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(false);
        }
    }

    public void showMenuItems(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(true);
        }
    }

    @Override
    public void setActionBarTitle(String title) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onTitleChanged(String title) {
        // "folder" in any case shows the backup title with a back arrow. Any other title makes the
        // toolbar visible, reattaches the drawer, and then sets the title, because setupDrawer
        // installs the toolbar as the action bar again.
        if (title.equalsIgnoreCase("folder")) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(getResources().getString(R.string.take_backup));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            setupDrawer(toolbar);
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onBackupUpdated() {
        // The backup list reloads only while the backup screen (45) is current and its fragment
        // exists; otherwise the event is dropped.
        if (45 == Config.selectionIndex) {
            if (backupFragment != null) {
                backupFragment.loadBackupList();
            }
        }
    }

    public void hideAds() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    public void showAds() {
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        if (Config.selectionIndex == 45) {
            if (backupFragment == null) {
                return;
            }
            if (BackupFragment.takeBackupView.getVisibility() == View.GONE) {
                showFragment(45, null);
                return;
            }
        } else if (Config.selectionIndex == 28) {
            showFragment(21, null);
            return;
        } else if (Config.selectionIndex == 13) {
            finish();
            return;
        }
        showFragment(13, null);
    }

    private void hideKeyboard() {
        // The keyboard is hidden through the focused view's window token. With nothing focused it
        // is left alone.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setupToolbarWithBack(String title) {
        // Does the same as setActionBarTitle and also attaches MainNavigationClickListener to the
        // arrow. Used by screens 15, 23 and 29.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new MainNavigationClickListener(this));
    }

    public void updateGeoService() {
        // With no reminded rows GeoService is stopped. A running service is only bound, and a
        // stopped one is started first and then bound, because bindService with flags 0 does not
        // create it. For example, three reminded rows and no running service lead to start, then
        // bind. Exceptions are printed and leave the service as it was.
        dbHelper = new LocationDao(MainActivity.this);
        locations = dbHelper.getRemindedLocations();
        dbHelper.noOp();
        if (locations.size() == 0) {
            Intent serviceIntent = new Intent(MainActivity.this, GeoService.class);
            stopService(serviceIntent);
        } else {
            try {
                if (AppUtils.isServiceRunning(MainActivity.this, GeoService.class)) {
                    Intent serviceIntent = new Intent(MainActivity.this, GeoService.class);
                    bindService(serviceIntent, geoConnection, 0);
                } else {
                    Intent serviceIntent = new Intent(this, GeoService.class);
                    startService(serviceIntent);
                    bindService(serviceIntent, geoConnection, 0);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        // Pauses the ads and stops listening for registration broadcasts; onResume undoes both.
        if (adView != null) {
            adView.pause();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        super.onPause();
    }

    public void checkAppVersion() {
        try {
            // The long version code is cast to int and compared and stored as its decimal text.
            // Any exception, such as a failed package lookup, is printed and skips the key removal
            // for this launch.
            int currentAppVersionCode = (int) PackageInfoCompat.getLongVersionCode(getPackageManager().getPackageInfo(getPackageName(), 0));
            String storedVersion = VersionPrefs.getStoredVersion(this);
            // A stored "0" and a stored value that differs from the current code take the same
            // path: store the current code, then remove the unused keys. An equal value returns
            // before that. So the removal runs once per version code, for example when the stored
            // value is "41" and the current code is 42.
            if (storedVersion.equalsIgnoreCase("0")) {
                VersionPrefs.storeVersion(this, "" + currentAppVersionCode);
            } else if (storedVersion.equalsIgnoreCase("" + currentAppVersionCode)) {
                return;
            } else {
                VersionPrefs.storeVersion(this, "" + currentAppVersionCode);
            }
            removeUnusedGeoFireKeys();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void searchLocationList(String filterText) {
        // The filterText argument is not read; the query is the search box text, which the DAO
        // matches. A non-empty result replaces the list on screen 13 and hides the keyboard. A
        // null or empty result shows a no-match snackbar and keeps the list. locationListFragment
        // must already exist.
        searchKeywords = new ArrayList<String>();
        LocationDao dao = new LocationDao(MainActivity.this);
        ArrayList<LocationRecord> records = dao.searchLocations(searchText.getText().toString());
        dao.noOp();
        if (records != null && records.size() > 0) {
            locationListFragment.setLocationList(records);
            hideKeyboard();
        } else {
            AppUtils.showSnackbar(this, getResources().getString(R.string.noMatchFoundMsg));
        }
    }

    public void searchTouristLocations(String query) {
        // The query argument is not read. A place matches only when the whole box text equals its
        // lookup key, ignoring case, so "fort" matches "Fort" but not "Red Fort". Each match is
        // copied field by field into a new ContactRecord. The static list and touristListFragment
        // must both be non-null.
        searchKeywords = new ArrayList<>();
        ArrayList<ContactRecord> items = TouristLocationsListFragment.locationItems;
        ArrayList<ContactRecord> matches = new ArrayList<>();
        for (int index = 0; index < items.size(); index++) {
            if (items.get(index).getLookupKey().equalsIgnoreCase(searchText.getText().toString())) {
                ContactRecord contactRecord = new ContactRecord();
                contactRecord.setId(items.get(index).getId());
                contactRecord.setLookupKey(items.get(index).getLookupKey());
                contactRecord.setPhotoUri(items.get(index).getPhotoUri());
                contactRecord.setEmail(items.get(index).getEmail());
                contactRecord.setPhoneNumber(items.get(index).getPhoneNumber());
                contactRecord.setEmailList(items.get(index).getEmailList());
                contactRecord.setAddressList(items.get(index).getAddressList());
                contactRecord.setGroupName(items.get(index).getGroupName());
                contactRecord.setOrganization(items.get(index).getOrganization());
                contactRecord.setTitle(items.get(index).getTitle());
                contactRecord.setStatus(items.get(index).getStatus());
                contactRecord.setPhoneType(items.get(index).getPhoneType());
                contactRecord.setAvatarPath(items.get(index).getAvatarPath());
                contactRecord.setName(items.get(index).getName());
                contactRecord.setPhoneNumberList(items.get(index).getPhoneNumberList());
                contactRecord.setSortOrder(items.get(index).getSortOrder());
                contactRecord.setNote(items.get(index).getNote());
                matches.add(contactRecord);
            }
        }
        if (matches.size() > 0) {
            touristListFragment.showLocationList(matches);
            hideKeyboard();
        } else {
            AppUtils.showSnackbar(this, getResources().getString(R.string.noMatchFoundMsg));
        }
    }

    public void searchMapLocations(String query) {
        // Same exact lookup-key match and field-by-field copy as searchTouristLocations, run on
        // the map-icon screen's items. It needs mapIconFragment, which only showFragment(28)
        // assigns.
        searchKeywords = new ArrayList<String>();
        ArrayList<ContactRecord> items = mapIconFragment.locationItems;
        ArrayList<ContactRecord> matches = new ArrayList<>();
        for (int index = 0; index < items.size(); index++) {
            if (items.get(index).getLookupKey().equalsIgnoreCase(searchText.getText().toString())) {
                ContactRecord contactRecord = new ContactRecord();
                contactRecord.setId(items.get(index).getId());
                contactRecord.setLookupKey(items.get(index).getLookupKey());
                contactRecord.setPhotoUri(items.get(index).getPhotoUri());
                contactRecord.setEmail(items.get(index).getEmail());
                contactRecord.setPhoneNumber(items.get(index).getPhoneNumber());
                contactRecord.setEmailList(items.get(index).getEmailList());
                contactRecord.setAddressList(items.get(index).getAddressList());
                contactRecord.setGroupName(items.get(index).getGroupName());
                contactRecord.setOrganization(items.get(index).getOrganization());
                contactRecord.setTitle(items.get(index).getTitle());
                contactRecord.setStatus(items.get(index).getStatus());
                contactRecord.setPhoneType(items.get(index).getPhoneType());
                contactRecord.setAvatarPath(items.get(index).getAvatarPath());
                contactRecord.setName(items.get(index).getName());
                contactRecord.setPhoneNumberList(items.get(index).getPhoneNumberList());
                contactRecord.setSortOrder(items.get(index).getSortOrder());
                contactRecord.setNote(items.get(index).getNote());
                matches.add(contactRecord);
            }
        }
        if (matches.size() > 0) {
            mapIconFragment.showLocations(matches);
            hideKeyboard();
        } else {
            AppUtils.showSnackbar(this, getResources().getString(R.string.noMatchFoundMsg));
        }
    }

    public boolean hasLocationPermission() {
        // Only coarse location is tested: coarse alone counts as permission, and the fine-location
        // result is never consulted.
        int coarsePermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        if (coarsePermissionResult == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        // Resumes the ads and registers for "registrationComplete". Paired with onPause, so the
        // receiver is registered only between resume and pause.
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, new IntentFilter("registrationComplete"));
    }

    @Override
    protected void onDestroy() {
        // With no reminded rows GeoService is stopped. Otherwise, when bound, a ready service is
        // given its foreground notification before the activity unbinds. Any exception, including
        // a null geoService, is printed, and isBound is cleared either way.
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        // A fresh DAO is used here, so dbHelper and the locations field are left untouched.
        LocationDao dao = new LocationDao(this);
        ArrayList<LocationRecord> locations = dao.getRemindedLocations();
        dao.noOp();
        if (locations.size() == 0) {
            Intent serviceIntent = new Intent(MainActivity.this, GeoService.class);
            stopService(serviceIntent);
        } else {
            if (isBound) {
                try {
                    if (geoService.getReady()) {
                        geoService.startForegroundNotification();
                    }
                    unbindService(geoConnection);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                isBound = false;
            }
        }
    }

    @Override
    public void onStop() {
        // Does only the stopping half of updateGeoService: with no reminded rows GeoService stops
        // when the activity leaves view. With reminders, the service and its binding are left as
        // they are.
        super.onStop();
        dbHelper = new LocationDao(MainActivity.this);
        locations = dbHelper.getRemindedLocations();
        dbHelper.noOp();
        if (locations.size() == 0) {
            Intent serviceIntent = new Intent(MainActivity.this, GeoService.class);
            stopService(serviceIntent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each code goes on, 500 ms later, with the step of the screen that asked for it.
        switch (requestCode) {
            case 400:
                // Only grantResults[0] is read for these codes; for a request from
                // requestLocationPermissions that is the coarse result. An empty array, as after
                // an interrupted prompt, posts nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new StartupRunnable(MainActivity.this), 500);
                }
                break;
            case 300:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new LocationListRefresher(MainActivity.this), 500);
                }
                break;
            case 600:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new NavDrawerRefreshRunnable(MainActivity.this), 500);
                }
                break;
            case 234:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new MainActivityActionRunnable(MainActivity.this), 500);
                }
                break;
            case 51:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new NavDrawerUpdateRunnable(MainActivity.this), 500);
                }
                break;
            case 200:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new LocationListRefreshRunnable(MainActivity.this), 500);
                }
                break;
            // Settings asks for [WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION,
            // ACCESS_COARSE_LOCATION]. The permission icon is refreshed only when grantResults[1]
            // and grantResults[2] are both granted. The value of grantResults[0] does not change
            // the outcome.
            case 989:
                if (grantResults.length > 0) {
                    boolean storageGranted = false;
                    boolean fineLocationGranted = false;
                    boolean coarseLocationGranted = false;
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        storageGranted = true;
                    }
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        fineLocationGranted = true;
                    }
                    if (grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                        coarseLocationGranted = true;
                    }
                    if (fineLocationGranted && coarseLocationGranted) {
                        final Handler handler = new Handler();
                        handler.postDelayed(new SettingsRefreshRunnable(MainActivity.this), 500);
                    }
                }
                break;
        }
    }

    public void removeUnusedGeoFireKeys() {
        LocationDao dao = new LocationDao(this);
        ArrayList<LocationRecord> locations = dao.getRemindedLocations();
        dao.noOp();
        Boolean exists = false;
        // Ids run from 0 to 99 only, so reminders with ids of 100 or more never suppress a call.
        // For each id with no reminded location, the GeoFire key named by the topic prefix plus
        // that id is removed. With reminders holding ids 3 and 7, that is 98 calls: 0 to 2, 4 to 6 and 8 to
        // 99. The inner scan makes this 100 times the number of reminders.
        for (int id = 0; id < 100; id++) {
            // Reset for each id. The inner loop does not break, so duplicate ids among the
            // reminders change nothing.
            exists = false;
            for (LocationRecord record : locations) {
                if (record.getId() == id) {
                    exists = true;
                }
            }
            if (!exists) {
                AppUtils.removeGeoFireKey(Config.selectedTopicPrefix + id);
            }
        }
    }

    /**
     * checkPlayServices runs on the background thread and may finish the activity; when it passes,
     * the push registration starts. Ads are then shown and loaded on the UI thread, and only when
     * the network is connected. The rate prompt is checked either way.
     */
    public class UpdateTask extends AsyncTask<Void, Integer, Void> {
        final MainActivity activity = MainActivity.this;

        @Override
        protected Void doInBackground(Void... params) {
            // The network check runs on the background thread. With no connection, only the rate
            // prompt below is posted.
            if (AppUtils.isNetworkConnected(MainActivity.this)) {
                // With Play Services present, the device registers for push messages.
                if (checkPlayServices()) {
                    startService(new Intent(MainActivity.this, RegistrationIntentService.class));
                }
                // showAds touches views, so it is posted to the UI thread. Posts run in order, so
                // the ads are made visible before AdLoadRunnable runs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAds();
                    }
                });
                runOnUiThread(new AdLoadRunnable(this));
            }
            // Posted whether or not the network is connected.
            runOnUiThread(new InviteFriendRunnable(this));

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }

    }

    private boolean checkPlayServices() {
        // Returns true only when Play Services reports success. A resolvable error returns false
        // without showing anything here. An unresolvable one logs, finishes the activity and
        // returns false.
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        final int status = api.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if (!api.isUserResolvableError(status)) {
                Log.i("GCM", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only for changes the activity declares it handles. Screens 13, 16,
        // 12, 24, 28 and 21 are then rebuilt with null arguments, each adding a new back-stack
        // entry, so arguments given when they were first shown are dropped. Other indices, such as
        // 45 or 14, keep their current fragment.
        super.onConfigurationChanged(newConfig);
        if (Config.selectionIndex == 13) {
            showFragment(13, null);
        } else if (Config.selectionIndex == 16) {
            showFragment(16, null);
        } else if (Config.selectionIndex == 12) {
            showFragment(12, null);
        } else if (Config.selectionIndex == 24) {
            showFragment(24, null);
        } else if (Config.selectionIndex == 28) {
            showFragment(28, null);
        } else if (Config.selectionIndex == 21) {
            showFragment(21, null);
        }
    }
}
