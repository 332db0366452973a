/*
 * The service runs along two paths. onStartCommand reads the reminded rows from LocationDao and
 * either stops at once or registers this object for GPS and network updates. Each later fix
 * arrives in onLocationChanged, which rereads the rows, measures the distance to each one and uses
 * insideIds so that a notification is posted only on the step from outside a radius to inside it.
 * Leaving a radius clears the id, so a later re-entry notifies again. Binding returns LocalBinder,
 * which lets an in-process client call getReady and startForegroundNotification on this same
 * instance, and onDestroy unregisters the listener and removes the foreground notification.
 */
package com.lannorix.Geofencing;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lannorix.gen.R;
import com.lannorix.main.MainActivity;
import com.lannorix.main.SuperDialogActivity;
import com.lannorix.util.Config;

import java.util.ArrayList;
import java.util.HashSet;

import app.location.db.LocationDao;
import app.location.model.LocationRecord;

/**
 * Place reminders. Follows the device position (GPS and network providers) and, when it enters the
 * radius (metres) of a row with reminder='true', posts a notification with id = position_id: a tap
 * opens MainActivity (type NavigateToLocation), its action opens SuperDialogActivity (type
 * LocationReminderOff). Posted once per entry. Stops itself when no reminded row is left.
 */
public class GeoService extends Service implements LocationListener {

    private static final String CHANNEL_ID = "GeoService_Id";
    /**
     * Reminder notifications use position ids as their ids, so this value keeps the foreground
     * notification apart from them unless a row's position id is itself Integer.MAX_VALUE.
     */
    private static final int FOREGROUND_ID = Integer.MAX_VALUE;
    // every fix is checked (a longer interval lets the platform drop fixes inside it)
    private static final long MIN_TIME_MS = 0L;

    private final IBinder binder = new LocalBinder();
    private LocationManager locationManager;
    private ArrayList<LocationRecord> remindedLocations = new ArrayList<>();
    // position ids whose radius holds the device now (notified on entry)
    private final HashSet<Integer> insideIds = new HashSet<>();
    /**
     * True once at least one provider has accepted the update request; reset to false in
     * onDestroy.
     */
    private boolean ready = false;

    public class LocalBinder extends Binder {
        public GeoService getService() {
            return GeoService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        loadRemindedLocations();
        // With nothing to watch, no listener is registered, and START_NOT_STICKY keeps the system
        // from recreating the service.
        if (remindedLocations.size() == 0) {
            stopSelf();
            return START_NOT_STICKY;
        }
        startFollowing();
        // START_STICKY asks the system to recreate the service after killing it; the intent
        // argument is never read, so a restart with a null intent still works.
        return START_STICKY;
    }

    public boolean getReady() {
        return ready;
    }

    // keeps the reminders running after the activity is gone
    public void startForegroundNotification() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = newBuilder()
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Location reminders are on")
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
        // The ongoing flag set above keeps this notification from being swiped away while the
        // service stays in the foreground.
        startForeground(FOREGROUND_ID, notification);
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            // Unregisters from both providers in one call, so no further fix reaches a destroyed
            // service.
            locationManager.removeUpdates(this);
            locationManager = null;
        }
        ready = false;
        // Passing true also removes the foreground notification.
        stopForeground(true);
        super.onDestroy();
    }

    private void loadRemindedLocations() {
        LocationDao dao = new LocationDao(this);
        remindedLocations = dao.getRemindedLocations();
        dao.noOp();
    }

    private void startFollowing() {
        // Guards against registering a second time when onStartCommand runs again on an already
        // running service.
        if (locationManager != null) {
            return;
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                // A minDistance of 0 together with MIN_TIME_MS of 0 delivers every fix. Each
                // provider is tried on its own, so a missing permission or an absent provider on
                // one still leaves the other registered.
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, 0, this);
                ready = true;
            } catch (SecurityException | IllegalArgumentException e) {
                Log.e("GeoService", provider + ": " + e);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stored in the shared Config field, which CityClickListener reads as the start point for
        // directions.
        Config.lastLocation = location;
        // rows may have changed since the start (a reminder turned off from its notification)
        loadRemindedLocations();
        if (remindedLocations.size() == 0) {
            stopSelf();
            return;
        }
        // Ids of the rows that are still reminded, used after the loop to prune insideIds.
        HashSet<Integer> remindedIds = new HashSet<>();
        for (LocationRecord record : remindedLocations) {
            int positionId = record.getPositionId();
            remindedIds.add(positionId);
            float[] distance = new float[1];
            float radius;
            try {
                Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                        Double.parseDouble(record.getLatitude()), Double.parseDouble(record.getLongitude()), distance);
                radius = Float.parseFloat(record.getRadius());
            } catch (RuntimeException e) {
                continue;
            }
            // Example: with radius "100" and fixes at 80 m, 90 m, 150 m and 60 m, a notification
            // is posted on the first and last fix only; add returns false at 90 m, and the fix at
            // 150 m removes the id.
            if (distance[0] <= radius) {
                if (insideIds.add(positionId)) {
                    showReminder(record);
                }
            } else {
                insideIds.remove(positionId);
            }
        }
        // Forgets rows whose reminder was turned off, so turning one back on while already inside
        // its radius notifies again on the next fix.
        insideIds.retainAll(remindedIds);
    }

    private void showReminder(LocationRecord record) {
        int positionId = record.getPositionId();

        Intent navigate = new Intent(this, MainActivity.class);
        navigate.putExtra("type", "NavigateToLocation");
        navigate.putExtra("FRIEND_LATITUDE", Double.parseDouble(record.getLatitude()));
        navigate.putExtra("FRIEND_LONGITUDE", Double.parseDouble(record.getLongitude()));
        navigate.putExtra("POSITION_ID", positionId);
        navigate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Using the position id as the request code gives each row its own PendingIntent, so
        // FLAG_UPDATE_CURRENT does not overwrite another row's coordinates.
        PendingIntent navigateIntent = PendingIntent.getActivity(this, positionId, navigate, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent off = new Intent(this, SuperDialogActivity.class);
        off.putExtra("type", "LocationReminderOff");
        off.putExtra("POSITION_ID", positionId);
        off.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Same request code as navigateIntent, but the different target activity makes it a
        // separate PendingIntent.
        PendingIntent offIntent = PendingIntent.getActivity(this, positionId, off, PendingIntent.FLAG_UPDATE_CURRENT);

        String note = record.getNote();
        // A blank or whitespace-only note falls back to the address as the title.
        String title = (note != null && note.trim().length() > 0) ? note : record.getAddress();
        Notification notification = newBuilder()
                .setContentTitle(title)
                .setContentText(record.getAddress())
                .setContentIntent(navigateIntent)
                .addAction(0, "Reminder off", offIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .build();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The same row always gets the same id, so a new entry replaces that row's older
        // notification instead of stacking a second one.
        manager.notify(positionId, notification);
    }

    private NotificationCompat.Builder newBuilder() {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not reset the user's settings for
            // it, so this runs on every notification.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Location reminders", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        return builder.setSmallIcon(R.drawable.pin_icon);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
