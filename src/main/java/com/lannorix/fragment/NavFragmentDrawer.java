/*
 * Navigation drawer fragment: onCreateView inflates the menu, binds its entries to onClick and
 * records the app version, and setupDrawer later attaches the fragment to the activity's
 * DrawerLayout and toolbar. onClick sends most entries to the host activity through
 * FragmentHost.showFragment with a numeric code and then closes the drawer, while the social icons
 * open external pages with ACTION_VIEW intents. Entries that need a runtime permission check it
 * first. When it is missing, they show a rationale dialog whose positive button
 * (LocationPermissionListener or StoragePermissionListener) calls back into
 * requestLocationPermission or requestStoragePermission. setupDrawer must run before any entry
 * that closes the drawer, since it sets drawerLayout and drawerContainer.
 */
package com.lannorix.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.location.listener.FragmentHost;
import app.ratedialog.config.RateDialogKeys;
import com.lannorix.gen.R;
import com.lannorix.util.AppUtils;
import com.lannorix.util.TypefaceUtils;

public class NavFragmentDrawer extends Fragment implements View.OnClickListener {
    /**
     * Static, so it can be read without an instance and holds the version read by the most
     * recently created drawer view; it stays empty until loadAppVersion runs.
     */
    public static String appVersion = "";
    TextView locationListView;
    TextView mapsView;
    TextView sharePositionView;
    TextView settingsView;
    TextView moreView;
    public TextView socialApisView;
    public TextView takeBackupView;
    EditText titleEdit;
    TextView nextRequestView;

    ImageView facebookImage;
    ImageView twitterImage;
    ImageView googlePlusImage;
    private DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    private View drawerContainer;

    /**
     * Opened in onCreateView from the private "Prefs" file and null before that.
     */
    public SharedPreferences preferences;
    /**
     * The host activity, cast in onCreateView; every menu navigation goes through its
     * showFragment.
     */
    FragmentHost listener;

    /**
     * Static so other classes can reach the tourist entry and its divider; each onCreateView
     * overwrites them with the newest view's widgets.
     */
    public static TextView touristLocationView;
    public static View touristDivider;

    TextView cancelRequestView;

    /**
     * True only when ACCESS_COARSE_LOCATION is granted; fine location is not checked here,
     * although requestLocationPermission asks for both.
     */
    public boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The grant result is delivered to the activity's onRequestPermissionsResult with this
     * requestCode, which is 600 from the maps entry, and not to this fragment.
     */
    final void requestLocationPermission(final int requestCode) {
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
    }

    /**
     * As with location, the result goes to the activity callback; the backup entry uses code 51.
     */
    final void requestStoragePermission(final int requestCode) {
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    /**
     * Reads versionName of this app's own package, with flags 0, into the static appVersion.
     */
    private void loadAppVersion() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = packageInfo.versionName;
        NavFragmentDrawer.appVersion = version;
    }


    /**
     * Title and message always come from string resources. The positive button cancels the dialog
     * and then requests storage with requestCode; the negative button only cancels.
     */
    public void showStoragePermissionRationale(final int requestCode, Context context, int msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.app_requried_permission));
        builder.setMessage(getString(R.string.external_storage));
        builder.setPositiveButton(getString(R.string.ask_permission), new StoragePermissionListener(this, requestCode));
        builder.setNegativeButton(getString(R.string.cancel), new StorageCancelListener(this));
        builder.show();
    }

    /**
     * Same shape as the storage dialog, but built on the activity and showing the location
     * message; its positive button leads to requestLocationPermission(requestCode).
     */
    public void showLocationPermissionRationale(final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.app_requried_permission));
        builder.setMessage(getString(R.string.Location_permissions));
        builder.setPositiveButton(getString(R.string.ask_permission), new LocationPermissionListener(this, requestCode));
        builder.setNegativeButton(getString(R.string.cancel), new LocationCancelListener(this));
        builder.show();
    }

    /**
     * Must run before closeDrawer or any menu click that closes the drawer, because
     * drawerContainer and drawerLayout are set only here. idFragmentContainer is looked up in the
     * activity and is the view later passed to DrawerLayout.closeDrawer.
     */
    public void setupDrawer(int idFragmentContainer, DrawerLayout drawerLayout, Toolbar toolbar) {
        drawerContainer = getActivity().findViewById(idFragmentContainer);
        this.drawerLayout = drawerLayout;
        drawerToggle = new DrawerToggle(this, getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close, toolbar);
        this.drawerLayout.addDrawerListener(drawerToggle);
        // The runnable is posted rather than run directly, so it executes after this call returns,
        // when the drawer layout works through its queue.
        this.drawerLayout.post(new SyncStateRunnable(this));
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(drawerContainer);
    }

    /**
     * Shows screen code 24 with no bundle, then closes the drawer; onClick reaches it only after
     * the location check passes.
     */
    public void openMapView() {
        this.listener.showFragment(24, null);
        closeDrawer();
    }

    /**
     * Builds a fresh untitled dialog on each call and re-points nextRequestView, titleEdit and
     * cancelRequestView at its widgets, so they refer only to the latest dialog.
     */
    public void showSharePositionDialog() {
        final Dialog requestDialog = new Dialog(getActivity());
        requestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestDialog.setContentView(R.layout.request_position_fragment);
        nextRequestView = (TextView) requestDialog.findViewById(R.id.unext_request);

        titleEdit = (EditText) requestDialog.findViewById(R.id.uTitle);
        int len = titleEdit.getText().length();
        // Places the cursor after any text the layout pre-fills; for example, a 7-character title
        // puts it at index 7.
        titleEdit.setSelection(len);

        cancelRequestView = (TextView) requestDialog.findViewById(R.id.ucancel_request);

        cancelRequestView.setOnClickListener(new DismissDialogListener(this, requestDialog));
        nextRequestView.setOnClickListener(new ShareLocationListener(this, requestDialog));


        requestDialog.show();
    }

    // The numbers passed to showFragment are screen codes handled by the host activity
    @Override
    public void onClick(View view) {


        // Every case returns, so none falls through, and ids with no case do nothing.
        switch (view.getId()) {
            case R.id.uFacebook_ImgView:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/SampleMapPage")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case R.id.uTwitterImgView:
                // The app URI scheme is tried first; if starting it throws, for example because no
                // app handles it, the same profile opens as a web URL instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=SampleMapPage")));

                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/SampleMapPage")));
                }
                return;
            case R.id.uGooglePlusPage:
                try {
                    String url = "https://plus.google.com/u/0/100000000000000000000/posts";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case R.id.uLocationList:


                this.listener.showFragment(13, null);
                drawerLayout.closeDrawer(drawerContainer);
                return;

            case R.id.uTouristLocationList:

                this.listener.showFragment(21, null);
                drawerLayout.closeDrawer(drawerContainer);

                return;

            case R.id.uUserGuide:
                listener.showFragment(20, null);
                drawerLayout.closeDrawer(drawerContainer);
                return;

            case R.id.uMaps:

                // Without the coarse grant, the rationale dialog with request code 600 appears
                // instead and the drawer stays open.
                if (hasLocationPermission()) {
                    openMapView();
                } else {
                    showLocationPermissionRationale(600);
                }
                return;

            case R.id.uSocialApis:
                this.listener.showFragment(10, null);
                drawerLayout.closeDrawer(drawerContainer);
                return;
            case R.id.uSharePostion:
                // The dialog is shown before the drawer closes; it is a separate window, so
                // closing the drawer behind it does not dismiss it.
                showSharePositionDialog();
                drawerLayout.closeDrawer(drawerContainer);
                return;

            case R.id.Usettings:
                this.listener.showFragment(14, null);
                drawerLayout.closeDrawer(drawerContainer);
                return;
            case R.id.utakeBackup:

                // AppUtils decides the storage check; when it fails, the rationale uses request
                // code 51 and the drawer stays open.
                if (!AppUtils.hasStoragePermission(getActivity())) {
                    showStoragePermissionRationale(51, getActivity(), 0);
                } else {

                    this.listener.showFragment(45, null);
                    drawerLayout.closeDrawer(drawerContainer);

                }
                return;
            case R.id.uMore:
                // This is the only entry that passes a bundle to showFragment. Its three values go
                // under the rate-dialog keys.
                Bundle confBundle = new Bundle();
                confBundle.putString(RateDialogKeys.KEY_STORE, "GooglePlay");
                confBundle.putString(RateDialogKeys.KEY_APP_NAME, "Pin Locations");
                confBundle.putString(RateDialogKeys.KEY_URL, "https://api.apps.example/api/ourapps");

                listener.showFragment(15, confBundle);
                drawerLayout.closeDrawer(drawerContainer);
                return;


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // The host activity must implement FragmentHost, or this cast throws ClassCastException
        // and the view is not created.
        this.listener = ((FragmentHost) getActivity());
        TypefaceUtils.applyFont(getActivity(), "DEFAULT", TypefaceUtils.fontKey);
        TypefaceUtils.applyFont(getActivity(), "MONOSPACE", TypefaceUtils.fontKey);


        preferences = getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        locationListView = (TextView) rootView.findViewById(R.id.uLocationList);

        mapsView = (TextView) rootView.findViewById(R.id.uMaps);
        sharePositionView = (TextView) rootView.findViewById(R.id.uSharePostion);
        settingsView = (TextView) rootView.findViewById(R.id.Usettings);
        moreView = (TextView) rootView.findViewById(R.id.uMore);
        socialApisView = (TextView) rootView.findViewById(R.id.uSocialApis);
        takeBackupView = (TextView) rootView.findViewById(R.id.utakeBackup);

        touristLocationView = (TextView) rootView.findViewById(R.id.uTouristLocationList);

        googlePlusImage = (ImageView) rootView.findViewById(R.id.uGooglePlusPage);
        facebookImage = (ImageView) rootView.findViewById(R.id.uFacebook_ImgView);
        twitterImage = (ImageView) rootView.findViewById(R.id.uTwitterImgView);

        touristDivider = (View) rootView.findViewById(R.id.uTouriestLocationDivider);


        // Every bound view routes to onClick, which dispatches on the view id.
        takeBackupView.setOnClickListener(this);
        locationListView.setOnClickListener(this);
        socialApisView.setOnClickListener(this);
        mapsView.setOnClickListener(this);
        sharePositionView.setOnClickListener(this);
        settingsView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        touristLocationView.setOnClickListener(this);
        rootView.findViewById(R.id.uUserGuide).setOnClickListener(this);

        googlePlusImage.setOnClickListener(this);
        facebookImage.setOnClickListener(this);
        twitterImage.setOnClickListener(this);


        // Runs on each view creation and refreshes the static appVersion.
        loadAppVersion();
        this.getActivity().getIntent().getExtras();

        return rootView;

    }
}
