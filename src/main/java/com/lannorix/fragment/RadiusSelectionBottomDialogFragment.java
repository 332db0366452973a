/*
 * Bottom sheet for choosing a saved location's reminder radius on an embedded map. setupDialog
 * inflates the sheet, sets the peek and map heights to half the screen, and reads the
 * LocationRecord from the arguments. It then seeds radiusKm and the seek bar from the stored
 * radius and requests the map, which later arrives in onMapReady to place a marker and draw the
 * circle. radiusKm is kept in kilometres, while the record, the database and drawRadius use
 * metres. updateReminderService saves the radius with the reminder on and restarts GeoService when
 * any reminders remain; onDestroyView turns the reminder off unless cancelled is true.
 */
package com.lannorix.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lannorix.Geofencing.GeoService;
import com.lannorix.gen.R;
import com.lannorix.util.ReminderViews;
import app.location.db.LocationDao;
import app.location.model.LocationRecord;
import app.location.listener.FragmentHost;

import java.util.ArrayList;

public class RadiusSelectionBottomDialogFragment extends BottomSheetDialogFragment implements OnMapReadyCallback {
    TextView labelView;
    int zoomLevel = 0;
    int pendingRadiusKm = 0;
    /**
     * Boxed, and left at 0.0 when no record is present, so the marker then sits at latitude 0,
     * longitude 0.
     */
    Double latitude = 0.0, longitude = 0.0;
    Marker marker = null;
    GoogleMap map;
    SupportMapFragment mapFragment;
    View mView;
    /**
     * Reset to false in setupDialog; onDestroyView disables the reminder whenever it is still
     * false.
     */
    Boolean cancelled = false;
    Circle radiusCircle;
    /**
     * radiusKm holds whole kilometres matching the seek bar progress; screenHeight is the display
     * height in pixels, set in setupDialog.
     */
    int radiusKm, screenHeight = 0;
    LinearLayout layoutContainer;



    Bundle savedArgs;
    FragmentHost host;

    /**
     * radius is in metres. The previous circle is removed first, so this method keeps a single
     * circle on the map. A zoom is then picked so the circle fits: under 4000 m zoom 12, under
     * 7000 m zoom 11, under 11000 m zoom 10, and at 11000 m or more the camera does not move. For
     * example, 5 km arrives as 5000 and gives zoom 11. map must already be set by onMapReady.
     */
    void drawRadius(LatLng latLng, int radius) {
        if (radiusCircle != null)
            radiusCircle.remove();
        CircleOptions circleOptions;
        circleOptions = new CircleOptions();
        circleOptions.center(latLng);
        circleOptions.radius((double) radius);
        circleOptions.strokeColor(Color.BLUE);
        circleOptions.fillColor(Color.argb(48, 255, 0, 0));
        circleOptions.strokeWidth(3.0f);
        radiusCircle = map.addCircle(circleOptions);
        // Move camera to see complete circle on google maps
        if (radius < 4000)
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12.0f));
        else if (radius < 7000)
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11f));
        else if (radius < 11000)
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10f));
    }

    /**
     * Returns a new instance without attaching any arguments.
     */
    static RadiusSelectionBottomDialogFragment newInstance(String bean) {
        RadiusSelectionBottomDialogFragment f = new RadiusSelectionBottomDialogFragment();
        return f;
    }

    /**
     * Record being edited, read from the arguments in setupDialog; updateReminderService and
     * disableReminder need it to be non-null.
     */
    LocationRecord location;

    public void updateReminderService(Context context, int positionId) {

        // Converts kilometres to the metres the database stores; for example, radiusKm 3 gives
        // "3000".
        int radius = radiusKm * 1000;
        // The list row's record is kept in step, so the sheet reopens and a reorder rewrites at it.
        location.setRadius(String.valueOf(radius));
        LocationDao db = new LocationDao(context);
        Bundle args = new Bundle();
        args.putInt("position_id", positionId);
        args.putString("update_Radius", String.valueOf(radius));
        args.putString("reminder", "true");
        // The radius and the reminder string "true" are passed together in one bundle keyed by
        // positionId.
        db.updateRadiusAndReminder(args);
        db.noOp();

        ArrayList<LocationRecord> remindedLocations = null;
        remindedLocations = db.getRemindedLocations();
        db.noOp();


        // In both branches the running GeoService is stopped first. With no reminded locations it
        // stays stopped; otherwise a fresh start is issued and the host binds to it.
        if (remindedLocations.size() == 0) {
            try {
                context.stopService(new Intent(context, GeoService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else {
            try {
                context.stopService(new Intent(context, GeoService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent geoServiceIntent = new Intent(getActivity(), GeoService.class);

            getActivity().startService(geoServiceIntent);
            // Needs host, which setupDialog sets from the activity.
            host.bindGeoService(geoServiceIntent);
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Called once the map requested with getMapAsync is ready; drawRadius depends on map being
        // set here.
        map = googleMap;

        if (location != null) {
            // Coordinates are stored as strings and parsed here; a non-numeric value throws
            // NumberFormatException.
            latitude = Double.parseDouble(location.getLatitude());
            longitude = Double.parseDouble(location.getLongitude());
        }


        LatLng position = new LatLng(latitude, longitude);
        MarkerOptions options = new MarkerOptions();
        options.position(position);
        options.title("Current Position");
        options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
        marker = map.addMarker(options);
        zoomLevel = 13;

        // radiusKm was seeded in setupDialog, so the circle matches the seek bar's starting value;
        // for example, 2 km draws a 2000 m circle at zoom 12.
        drawRadius(new LatLng(latitude, longitude), radiusKm * 1000);
        if (location != null) {
            // The note becomes the info window text when it is non-empty; otherwise the address is
            // used.
            String searchString = location.getNote();
            if (searchString.equalsIgnoreCase(""))
                searchString = location.getAddress();
            searchAddress(searchString);
            marker.showInfoWindow();
        }
    }

    /**
     * Installs an info window adapter carrying the given text; it takes effect when an info window
     * is next shown, as onMapReady does right after.
     */
    public void searchAddress(String address) {
        MapInfoWindowAdapter info_adapter_current;
        info_adapter_current = new MapInfoWindowAdapter(RadiusSelectionBottomDialogFragment.this, address);
        map.setInfoWindowAdapter(info_adapter_current);
    }


    /**
     * Requires location from the arguments. Writes the reminder as the string "false" and unchecks
     * the shared reminder switch when one is set.
     */
    public void disableReminder() {

        LocationDao db = new LocationDao(getActivity());
        Bundle args = new Bundle();
        args.putInt("position_id", location.getPositionId());
        args.putString("reminder", String.valueOf(false));
        db.updateReminder(args);
        db.noOp();
        if (ReminderViews.reminderSwitch != null)
            ReminderViews.reminderSwitch.setChecked(false);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // If cancelled is still false when the view goes, the record's reminder is stored as off
        // and the switch is unchecked.
        if (!cancelled)
            disableReminder();
        // Removes the map fragment from the activity's fragment manager so it does not outlive
        // this sheet's view. The view also goes when the activity is rebuilt, after its state is
        // saved, so the removal is allowed to miss that state.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        android.support.v4.app.Fragment mapFragment = fm.findFragmentById(R.id.map);
        if (mapFragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(mapFragment);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    @SuppressLint("RestrictedApi")
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        try {
            // Wrapped in try, so an activity that is not a FragmentHost only logs and leaves host
            // null.
            host = (FragmentHost) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (dialog != null) {

                dialog.dismiss();
                dialog.cancel();
            }
            // The inflated layout replaces the dialog's content; mView stays null if inflation
            // fails, which skips the peek-height step.
            mView = View.inflate(getContext(), R.layout.radius__selection_fragment, null);
            dialog.setContentView(mView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;

        if (mView != null) {
            View parent = (View) mView.getParent();
            // The parent's layout params are cast to CoordinatorLayout params. When their behavior
            // is a BottomSheetBehavior, it gets a peek height of half the screen, e.g. 960 px on a
            // 1920 px display.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
            CoordinatorLayout.Behavior behavior = params.getBehavior();
            if (behavior != null && (behavior instanceof BottomSheetBehavior)) {
                ((BottomSheetBehavior) behavior).setPeekHeight(screenHeight / 2);
            }
        }

        savedArgs = getArguments();
        TextView btnAccept, btnCancel;
        btnAccept = (TextView) dialog.findViewById(R.id.uAcceptbtn);
        btnCancel = (TextView) dialog.findViewById(R.id.uCancel);
        cancelled = false;
        btnCancel.setOnClickListener(new DialogDismissListener(this));
        btnAccept.setOnClickListener(new RadiusSaveClickListener(this));

        TextView radiusLabel;
        radiusLabel = (TextView) dialog.findViewById(R.id.uSelectedDistance);// for showing the status
        try {
            // The map fragment is looked up by id in this sheet's fragment manager, and
            // getMapAsync later calls onMapReady. Its view is sized to the same half-screen
            // height, and any failure here is only logged.
            mapFragment = (SupportMapFragment) getFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
            ViewGroup.LayoutParams params = mapFragment.getView().getLayoutParams();
            params.height = (screenHeight / 2);
            mapFragment.getView().setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }


        final SeekBar seekBar;

        seekBar = (SeekBar)

                dialog.findViewById(R.id.uDistanceSeekBar);

        if (savedArgs != null) {
            location = (LocationRecord) savedArgs.getSerializable("LOCATION_BEAN_KEY");

            if (location != null) {

                int distanceKm;
                // A stored radius of "0" or "" shows as 1 km; otherwise the metres are divided by
                // 1000 with integer division, so "2500" becomes 2.
                if (location.getRadius().equalsIgnoreCase("0") || location.getRadius().equalsIgnoreCase("")) {
                    distanceKm = 1;
                } else {
                    int distanceMeters = Integer.parseInt(location.getRadius());
                    distanceKm = distanceMeters / 1000;
                }


                radiusKm = distanceKm;
                // Seek bar progress is in kilometres, the same unit as radiusKm.
                seekBar.setProgress(distanceKm);
                String progressText = "Reminds when you are within " + distanceKm + " KM radius";
                radiusLabel.setText(progressText);

            }
        }
        // The listener gets this fragment, the bar and the label. It is attached after the initial
        // progress is set, so that setProgress call does not go through it.
        seekBar.

                setOnSeekBarChangeListener(new RadiusSeekBarListener(this, seekBar,
                        radiusLabel));


    }

}
