/*
 * Static helpers used across the app; they keep no state of their own beyond what loadScreenSize
 * writes into Config. They fall into groups: checks of device state (network, running services,
 * permissions), UI shortcuts (snackbar, drawables, colours, share chooser), storage (string lists
 * kept as JSON in the default SharedPreferences, recursive file copy), location math and Google
 * Geocoding URLs, Firebase GeoFire key removal, and time and alarm helpers. Most are thin wrappers
 * over a single platform or library call.
 */
package com.lannorix.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;

import com.firebase.geofire.GeoFire;
import com.google.firebase.database.FirebaseDatabase;
import com.lannorix.gen.R;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class AppUtils {

    public static boolean isNetworkConnected(Context context) {
        return new NetworkStateReceiver().isNetworkConnected(context);
    }

    public static void showSnackbar(Activity activity, String message) {
        // android.R.id.content is the root of every activity's content, so no layout-specific
        // anchor view is needed.
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    public static void loadScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The display size in pixels, stored in the global Config fields for other code to read.
        Config.screenWidth = metrics.widthPixels;
        Config.screenHeight = metrics.heightPixels;
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches on the fully qualified class name of each running service.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // removes the GeoFire key of a place
    public static void removeGeoFireKey(String key) {
        GeoFire geoFire = new GeoFire(FirebaseDatabase.getInstance().getReference("geofire"));
        // Asynchronous: the removal under the geofire node finishes later and reports to
        // KeyRemovedLogger, and nothing waits for it.
        geoFire.removeLocation(key, new KeyRemovedLogger());
    }

    public static String getDefaultSenderName(Context context) {
        String name = Settings.Global.getString(context.getContentResolver(), "device_name");
        // device_name is not set on every device; the fallback joins manufacturer and model with a
        // space.
        if (name == null || name.trim().length() == 0) {
            name = Build.MANUFACTURER + " " + Build.MODEL;
        }
        return name;
    }

    public static void shareText(Context context, String text, int mode) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(share, null);
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // which is why the flag is added there.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static void saveStringList(Context context, String key, ArrayList<String> list) {
        JSONArray array = new JSONArray();
        for (String value : list) {
            array.put(value);
        }
        // The list is stored as one JSON array string, e.g. a list of a and b becomes ["a","b"];
        // apply writes asynchronously.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, array.toString()).apply();
    }

    public static ArrayList<String> loadStringList(Context context, String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // A missing key reads as "[]" and gives an empty list; a parse failure is logged and
            // whatever was read up to that point is returned.
            JSONArray array = new JSONArray(PreferenceManager.getDefaultSharedPreferences(context).getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (Exception e) {
            Log.e("AppUtils", "loadStringList " + key, e);
        }
        return list;
    }

    public static Drawable getDrawableCompat(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    // keyword of LocationListAdapter.keywords -> list icon
    public static HashMap<String, Integer> getLocationIconMap() {
        // A new map on every call. Lookups are exact and case-sensitive, several keywords share
        // one drawable (for example Shop and Store), and an unknown keyword gives null.
        HashMap<String, Integer> map = new HashMap<>();
        map.put("Home", R.drawable.home);
        map.put("Office", R.drawable.office);
        map.put("Airport", R.drawable.airport_or_passport_office);
        map.put("Bank", R.drawable.bank);
        map.put("Bus Stop", R.drawable.bus_stop);
        map.put("Church", R.drawable.church);
        map.put("Factory", R.drawable.factory_or_industry);
        map.put("Industry", R.drawable.factory_or_industry);
        map.put("Gas Station", R.drawable.gas_station_or_petrol_pump);
        map.put("PetrolPump", R.drawable.gas_station_or_petrol_pump);
        map.put("Hospital", R.drawable.hospital);
        map.put("Hotel", R.drawable.hotel);
        map.put("Metro", R.drawable.metro_or_railway_station);
        map.put("Railway Station", R.drawable.metro_or_railway_station);
        map.put("Police Station", R.drawable.police_station);
        map.put("Restaurant", R.drawable.restaurant_or_canteen);
        map.put("Canteen", R.drawable.restaurant_or_canteen);
        map.put("School", R.drawable.school);
        map.put("Shop", R.drawable.shop_or_store);
        map.put("Store", R.drawable.shop_or_store);
        map.put("Mall", R.drawable.shopping_mall);
        map.put("Tuition", R.drawable.tuition);
        return map;
    }

    // copies a file, or a folder with everything in it, creating the parent folders
    public static void copyRecursive(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            dst.mkdirs();
            String[] children = src.list();
            // list() returns null on an I/O error; the folder is then created but left empty.
            if (children != null) {
                for (String child : children) {
                    copyRecursive(new File(src, child), new File(dst, child));
                }
            }
            return;
        }
        // Parent folders are created so a file can be copied to a new path; an existing target
        // file is truncated and overwritten.
        if (dst.getParentFile() != null) {
            dst.getParentFile().mkdirs();
        }
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        try {
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at end of file, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    // Google Geocoding reverse lookup (JSON)
    public static String buildGeocodeUrl(double latitude, double longitude, String key) {
        // The doubles are printed with Double.toString, e.g. 12.5 and 77.25 give
        // latlng=12.5,77.25.
        return "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&key=" + key;
    }

    public static String fetchUrlContent(String url) throws IOException {
        return new HttpFetcher().fetch(url);
    }

    public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        // distanceBetween yields metres as a float; e.g. 1500 m becomes 1.5 km.
        return results[0] / 1000.0;
    }

    public static boolean hasLocationPermission(Activity activity) {
        // A grant of either coarse or fine location is enough to return true.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static int getColorCompat(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static Bundle getCurrentTimeBundle() {
        Calendar calendar = Calendar.getInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("CurrentYear", calendar.get(Calendar.YEAR));
        // Calendar months are zero-based, so January is 0; all values follow the default time
        // zone.
        bundle.putInt("CurrentMonth", calendar.get(Calendar.MONTH));
        bundle.putInt("CurrentDay", calendar.get(Calendar.DAY_OF_MONTH));
        return bundle;
    }

    public static void scheduleExactAlarm(AlarmManager alarm, long triggerAtMillis, PendingIntent pendingIntent) {
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device; setting an alarm with an
        // equal PendingIntent replaces the earlier one.
        alarm.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }
}
