/*
 * Settings screen backed by the "Prefs" shared preferences file. onCreateView inflates the layout,
 * shows the saved reminder distance and sets the permission row icon. It routes clicks to onClick,
 * which either asks the FragmentHost activity to show another screen by number or opens the
 * distance dialog. The dialog's seek and button listeners are handed this fragment, and
 * saveDistance writes selectedKm back as meters. hasAllPermissions is shared by the icon setup in
 * onCreateView and by refreshPermissionIcon.
 */
package com.lannorix.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.lannorix.gen.R;
import com.lannorix.main.Analytics;
import app.location.db.LocationDao;
import app.location.model.LocationRecord;
import app.location.listener.FragmentHost;
import app.ratedialog.share.ShareKeys;

import java.util.ArrayList;

public class Settings_fragment extends Fragment implements View.OnClickListener {
    TextView tellFriendText,checkUpdateText,privacyPolicyText,
            appVersionText,reminderSummaryText,reportBugText,userGuideText;
    LinearLayout reminderLayout;
    PackageInfo packageInfo;
    View rootView;
    FragmentHost navigator;
    /**
     * Last reminder distance read from preferences, in meters; set in showDistanceDialog and
     * onCreateView.
     */
    int selectedDistance;
    SharedPreferences prefs, accessPrefs;
    TextView permissionIcon;
    RelativeLayout permissionLayout;
    Bundle shareBundle;
    String accessToken = "";
    /**
     * Kilometer value for the distance dialog; showDistanceDialog seeds it from the stored meters
     * and saveDistance multiplies it back by 1000.
     */
    int selectedKm = 0;

    private void showDistanceDialog() {
        final Dialog distanceDialog = new Dialog(getActivity());
        distanceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        distanceDialog.setContentView(R.layout.select_distance_seekbar);
        // Only outside touches are blocked; the back key can still cancel the dialog because
        // setCancelable is left unchanged.
        distanceDialog.setCanceledOnTouchOutside(false);
        final TextView distanceText = (TextView) distanceDialog.findViewById(R.id.uSelectedDistance);
        final SeekBar distanceBar = (SeekBar) distanceDialog.findViewById(R.id.uDistanceSeekBar);
        Button acceptButton = (Button) distanceDialog.findViewById(R.id.uAcceptbtn);
        Button cancelButton = (Button) distanceDialog.findViewById(R.id.uCancel);
        // The distance is stored as a string of meters; an empty result means nothing was saved
        // yet.
        String distanceValue = prefs.getString("SelectedDistanceValue", "");
        // Defaults to 1 km when nothing is stored. A stored value goes through integer division,
        // so "5000" gives 5 and "1500" gives 1; a non-numeric string makes parseInt throw
        // NumberFormatException.
        int distanceKm = 1;
        if (!distanceValue.equalsIgnoreCase("")) {
            selectedDistance = Integer.parseInt(distanceValue);
            distanceKm = selectedDistance / 1000;
        }
        // selectedKm is set before the listeners are attached, so it starts equal to the value the
        // bar and label show.
        selectedKm = distanceKm;
        distanceBar.setProgress(distanceKm);
        distanceText.setText(distanceKm + " Km");
        // The seek listener gets the bar, the label and this fragment; the two button listeners
        // also get the dialog so they can close it.
        distanceBar.setOnSeekBarChangeListener(new DistanceSeekListener(this,distanceBar,distanceText));
        acceptButton.setOnClickListener(new SettingsSaveClickListener(this, distanceDialog));
        cancelButton.setOnClickListener(new SettingsDismissClickListener(this, distanceDialog));
        distanceDialog.show();
    }

    /**
     * ActivityCompat.requestPermissions delivers the outcome to the activity's
     * onRequestPermissionsResult with request code 989, not to this fragment.
     */
    final void requestAppPermissions() {
        // Permissions this fragment requests.
        final String[] appPermissions =
                {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                };

        ActivityCompat.requestPermissions(getActivity(),
                appPermissions,
                989);
    }

    /**
     * missingCount only picks which title string is shown; no permission request is made here. The
     * buttons are handled by CancelDialogClickListener and SettingsCancelListener.
     */
    public void showPermissionRationale(String rationaleMessage, int missingCount) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(missingCount > 1 ? R.string.app_requried_permission
                : R.string.app_requried_permissions));
        builder.setMessage(rationaleMessage);
        // Both button listeners receive this fragment rather than the dialog.
        builder.setPositiveButton(getString(R.string.ask_permission), new CancelDialogClickListener(this));

        builder.setNegativeButton(getString(R.string.cancel), new SettingsCancelListener(this));
        builder.show();
    }

    /**
     * Updates the summary label first, then stores selectedKm as meters under the same key that
     * showDistanceDialog and onCreateView read.
     */
    public void saveDistance() {
        reminderSummaryText.setText(selectedKm + " Km");
        // For example, selectedKm 3 gives 3000, which is stored as "3000".
        int distanceValue = 1000 * selectedKm;
        SharedPreferences.Editor editor = prefs.edit();
        // The value must stay a string: the readers use getString, and a stored int would make
        // getString throw ClassCastException.
        editor.putString("SelectedDistanceValue", distanceValue + "");
        // apply writes to disk asynchronously, while the in-memory preferences see the new value
        // at once.
        editor.apply();
        // Opens the location store with the activity as context and loads the reminded locations
        // after the distance is saved.
        LocationDao locationDao = new LocationDao(getActivity());
        ArrayList<LocationRecord> reminderList = locationDao.getRemindedLocations();
        locationDao.noOp();
        reminderList.size();
    }

    /**
     * Recomputes the permission state and swaps the row icon. The toast is shown only when all
     * permissions are granted.
     */
    public void refreshPermissionIcon() {
        if (!hasAllPermissions()) {
            permissionIcon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_error,
                    0, 0, 0);
        } else {
            permissionIcon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_icon,
                    0, 0, 0);
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.all_permission_enabled),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks each of the three permissions that requestAppPermissions asks for; any single one not
     * granted makes the result false. getActivity is used as the context, so the fragment must be
     * attached.
     */
    public boolean hasAllPermissions() {

        final int writePermissionState = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final int fineLocationPermissionState = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        final int coarseLocationPermissionState = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean hasAllPermissions = true;
        if (writePermissionState != PackageManager.PERMISSION_GRANTED
                || fineLocationPermissionState != PackageManager.PERMISSION_GRANTED
                || coarseLocationPermissionState != PackageManager.PERMISSION_GRANTED) {

            hasAllPermissions = false;
        }
        return hasAllPermissions;
    }


    @Override
    public void onClick(View view) {
        // Views whose id matches no case are ignored. The numbers passed to showFragment select
        // screens in the host activity.
        switch (view.getId()) {

            case R.id.uTellFriend_TextView:
                // A fresh bundle is built on each click: the store URL goes under three keys and
                // two resource messages under the others, and then the host opens screen 23 with
                // it.
                shareBundle = new Bundle();
                shareBundle.putString(ShareKeys.urlKey, "https://play.google.com/store/apps/details?id=com.lannorix.gen");
                shareBundle.putString(ShareKeys.messageKey, getActivity().getResources().getString(R.string.tellFriendMsg));
                shareBundle.putString(ShareKeys.linkKey, "https://play.google.com/store/apps/details?id=com.lannorix.gen");
                shareBundle.putString(ShareKeys.webKey, "https://play.google.com/store/apps/details?id=com.lannorix.gen");
                shareBundle.putString(ShareKeys.gPlusKey, getActivity().getResources().getString(R.string.gPlusMsg));
                navigator.showFragment(23, (shareBundle));
                break;


            case R.id.uUserGuide:
                navigator.showFragment(20, null);
                break;
            case R.id.uCheckforupdate_TextView:
                final String appName = getActivity().getPackageName();//application package name used in the store url
                // Tries the store app first through the market scheme. When no activity handles
                // that, startActivity throws ActivityNotFoundException and the catch opens the
                // same listing as an http URL.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id="
                                    + appName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "http://play.google.com/store/apps/details?id="
                                    + appName)));

                }
                break;
            case R.id.uPrivacyPolicy:
                navigator.showFragment(22, null);
                break;
            case R.id.uReminderDistanceLayout:
                showDistanceDialog();
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.settings_fragment, container, false);
        try {
            // The host activity must implement FragmentHost: a failed cast is only printed, and
            // navigator is used without a null check a few lines below.
            navigator = ((FragmentHost) getActivity());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // accessPrefs and prefs both open the same "Prefs" file.
        accessPrefs = getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        navigator.onTitleChanged(getActivity().getResources().getString(R.string.settings));
        prefs = getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        tellFriendText=(TextView)rootView.findViewById(R.id.uTellFriend_TextView);
        checkUpdateText=(TextView)rootView.findViewById(R.id.uCheckforupdate_TextView);
        appVersionText=(TextView)rootView.findViewById(R.id.uAppversion_TextView);
        reminderSummaryText=(TextView)rootView.findViewById(R.id.uReminderDistanceSummary);
        privacyPolicyText=(TextView)rootView.findViewById(R.id.uPrivacyPolicy);
        reportBugText=(TextView)rootView.findViewById(R.id.uReportBug);
        reminderLayout=(LinearLayout) rootView.findViewById(R.id.uReminderDistanceLayout);
        // The resource string serves both as the default value and as the marker for "not set".
        String distanceValue=getActivity().getResources().getString(R.string.locationReminderDistanceSummery);
        // The summary shows the resource text when no value is stored or the stored value is "0";
        // otherwise meters are converted, e.g. "2000" shows "2 Km".
        if (prefs.getString("SelectedDistanceValue", distanceValue).equalsIgnoreCase(distanceValue)
                || prefs.getString("SelectedDistanceValue", distanceValue).equalsIgnoreCase("0")) {
            reminderSummaryText.setText(distanceValue);
        } else {
            selectedDistance = Integer.parseInt(prefs.getString("SelectedDistanceValue", "1000"));
            int distanceKm = selectedDistance / 1000;
            reminderSummaryText.setText(distanceKm + " Km");
        }
        userGuideText=(TextView)rootView.findViewById(R.id.uUserGuide);

        reminderLayout.setOnClickListener(this);
        checkUpdateText.setOnClickListener(this);
        tellFriendText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        userGuideText.setOnClickListener(this);
        accessToken = accessPrefs.getString("access_token", "");
        permissionIcon = (TextView) rootView.findViewById(R.id.uCheckapp_permission_icon);
        permissionLayout = (RelativeLayout) rootView.findViewById(R.id.uCheckPermissionLayout);
        // Same test as refreshPermissionIcon but with a gray arrow and no toast, so opening the
        // screen shows no message.
        if (!hasAllPermissions()) {
            permissionIcon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_error,
                    0, 0, 0);
        } else {
            permissionIcon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_right_gray,
                    0, 0, 0);
        }

        permissionLayout.setOnClickListener(new PermissionCheckClickListener(this));
        // new Handler() binds to the main looper because onCreateView runs on the main thread; the
        // version runnable gets this fragment and runs 500 ms later.
        new Handler().postDelayed(new VersionLoaderRunnable(this), 500);
        reportBugText.setOnClickListener(new FeedbackEmailClickListener(this));
        return rootView;
    }

    @Override
    public void onStart() {
        // Sends one screen view hit under "SettingsFragment" per start; any exception from the
        // tracker is printed and does not stop the fragment from starting.
        super.onStart();
        try {
            Analytics.getDefaultTracker(getActivity()).setScreenName("SettingsFragment");

            Analytics.getDefaultTracker(getActivity()).send(new HitBuilders.ScreenViewBuilder()
                    .build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
