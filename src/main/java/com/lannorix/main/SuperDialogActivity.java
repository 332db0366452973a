/*
 * Title-less host activity that acts on the intent it was started with, either closing or showing
 * an AlertShow_location dialog. A notification intent of type LocationReminderOff turns the saved
 * reminder off and cancels the notification. An intent with TimerAlertDialog extras and no data
 * URI shows the dialog with those extras. A data URI is read as a deep link whose p parameter
 * selects a location request or an accepted location. The FragmentHost callbacks are empty except
 * showFragment, which only records the index.
 */
package com.lannorix.main;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.widget.RelativeLayout;

import app.location.db.LocationDao;
import app.location.listener.FragmentHost;
import app.location.model.LocationRecord;

import com.lannorix.fragment.AlertShow_location;
import com.lannorix.gen.R;
import com.lannorix.util.Config;

public class SuperDialogActivity extends FragmentActivity implements FragmentHost {
    RelativeLayout fragmentContainer;
    /**
     * Dialog arguments built from the deep link by whichever branch runs.
     */
    Bundle extras;

    @Override
    public void loadTouristStates() {
    }

    @Override
    public void showFragment(int fragmentIndex, Bundle bundle) {
        // Only the shared Config.selectionIndex changes; no fragment is shown here.
        Config.selectionIndex = fragmentIndex;
    }

    @Override
    public void onLocationClicked(Activity activity, LocationRecord location) {

    }

    @Override
    public void onNotificationReceived(Context context, Bundle extras) {

    }

    @Override
    public void bindGeoService(Intent intent) {

    }

    @Override
    public void setActionBarTitle(String title) {

    }

    @Override
    public void onBackupUpdated() {

    }

    @Override
    public void onTitleChanged(String title) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.superdialog);

        fragmentContainer = (RelativeLayout) findViewById(R.id.fragment_container);


        Intent intent = getIntent();
        Uri data = intent.getData();

        // notification click
        Bundle intentExtras = intent.getExtras();
        // The type check is null-safe and case-insensitive; POSITION_ID serves both as the stored
        // record id and as the notification id that gets cancelled.
        if (intentExtras != null && intentExtras.getString("type") != null && intentExtras.getString("type").equalsIgnoreCase("LocationReminderOff")) {
            LocationDao locationDao = new LocationDao(this);
            Bundle bundle = new Bundle();
            bundle.putInt("position_id", intentExtras.getInt("POSITION_ID"));
            bundle.putString("reminder", "false");
            // The reminder flag is stored as the string false, not as a boolean.
            locationDao.updateReminder(bundle);
            locationDao.noOp();
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(intentExtras.getInt("POSITION_ID"));
            // finish only schedules the close, so the checks below still run for this same intent.
            finish();
        }

        // SMS (IncomingSms): the dialog's extras come with the intent, without a data URI
        if (data == null && intentExtras != null && intentExtras.getString("TimerAlertDialog") != null) {
            // Every intent extra, including TimerAlertDialog, becomes the dialog's arguments
            // unchanged.
            AlertShow_location smsDialog = new AlertShow_location();
            // setRetainInstance keeps the fragment instance across configuration changes such as
            // rotation.
            smsDialog.setRetainInstance(true);
            smsDialog.setArguments(intentExtras);
            smsDialog.show(getSupportFragmentManager(), "AlertSmsDialogFragment");
        }

        // deep link
        if (data == null) return;
        FragmentManager fm;
        AlertShow_location dialogFragment;
        try {
            // A missing p makes linkAction null, and the resulting exception is caught below and
            // finishes the activity; a p value matching neither branch shows nothing and leaves
            // the activity open.
            String linkAction = data.getQueryParameter("p");

            if (linkAction.equalsIgnoreCase("request_location")) {
                String msg = data.getQueryParameter("msg");
                // name is required: a missing value throws and ends in finish(). With name X, the
                // message becomes the confirmation string followed by " X ?".
                String name = data.getQueryParameter("name").replaceAll("%20", " ");

                extras = new Bundle();
                extras.putString("TimerAlertDialog", "RequestPosition");
                extras.putString("TITLE", getResources().getString(R.string.app_name));
                extras.putString("MESSAGE", getResources().getString(R.string.shareLocationConfirmationMsg) + " " + name + " ?");
                // msg is passed on as given and may be null.
                extras.putString("msg", msg);
                extras.putString("POSITIVE_BUTTON", getResources().getString(R.string.shareIt));
                extras.putString("NEGITIVE_BUTTON", getResources().getString(R.string.no));

                fm = getSupportFragmentManager();
                dialogFragment = new AlertShow_location();
                dialogFragment.setRetainInstance(true);
                dialogFragment.setArguments(extras);
                dialogFragment.show(fm, "AlertRequestPositionDialogFragment");
            }
            else if (linkAction.equalsIgnoreCase("accepted_location")) {
                String name = data.getQueryParameter("name").replaceAll("%20", " ");
                String lat = data.getQueryParameter("lat");
                String lng = data.getQueryParameter("long");

                extras = new Bundle();
                // lat and long have to parse as doubles, so a missing or non-numeric value throws
                // and ends in finish(); for example, lat=12.5 stores 12.5 as FRIEND_LATITUDE.
                extras.putDouble("FRIEND_LATITUDE", Double.parseDouble(lat));
                extras.putDouble("FRIEND_LONGITUDE", Double.parseDouble(lng));
                extras.putString("TimerAlertDialog", "RequestAccepted");
                extras.putString("ContactName", name);
                extras.putString("TITLE", getResources().getString(R.string.app_name));
                extras.putString("MESSAGE", name + " has shared his location with you.");
                extras.putString("POSITIVE_BUTTON", "Navigate");
                extras.putString("NEGITIVE_BUTTON", "Cancel");


                fm = getSupportFragmentManager();
                dialogFragment = new AlertShow_location();
                dialogFragment.setRetainInstance(true);
                dialogFragment.setArguments(extras);
                dialogFragment.show(fm, "RequestAcceptedPositionDialogFragment");
                return;
            }
        }
        catch (Exception e) {
            // Any failure while reading the link prints the stack trace and closes the activity
            // before any deep-link dialog is shown.
            e.printStackTrace();
            finish();
        }

    }


}
