package com.lannorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannorix.Geofencing.GeoService;
import com.lannorix.gen.R;
import com.lannorix.main.MainActivity;
import com.lannorix.main.SuperDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.location.db.LocationDao;
import app.location.model.LocationRecord;

/** The place reminders of GeoService, and MainActivity's part in them. */
public class GeoServiceTest extends AppTestBase {

    /** A saved place about 800 m north of DELHI_LAT/DELHI_LNG. */
    private static final double PLACE_LAT = 28.6200;

    private GeoService service;

    /** Saves a place as the add screen does, then turns its reminder on as the radius sheet does. */
    private int remindedPlace(String radius) {
        LocationDao dao = new LocationDao(app);
        LocationRecord record = new LocationRecord();
        record.setAddress("Connaught Place, New Delhi");
        record.setLatitude(String.valueOf(PLACE_LAT));
        record.setLongitude(String.valueOf(DELHI_LNG));
        record.setNote("Coffee");
        record.setRadius("1000");
        record.setReminder("false");
        record.setStatus("Activate");
        long id = dao.saveLocation(record);
        dao.updatePositionIdById("" + id);
        Bundle args = new Bundle();
        args.putInt("position_id", (int) id);
        args.putString("update_Radius", radius);
        args.putString("reminder", "true");
        dao.updateRadiusAndReminder(args);
        return (int) id;
    }

    /** GeoService as the system runs it once started; binding to it hands out its binder. */
    private GeoService runService() {
        service = Robolectric.buildService(GeoService.class).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GeoService.class), service.onBind(null));
        return service;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The device comes from far away into the place's radius: the reminder notification. */
    private Notification reminderFor(int positionId) {
        runService();
        moveTo(28.7000, DELHI_LNG);
        assertNull(shadowOf(notifications()).getNotification(positionId));
        moveTo(DELHI_LAT, DELHI_LNG);
        return shadowOf(notifications()).getNotification(positionId);
    }

    private boolean started() {
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (GeoService.class.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** With no reminder the start stops the service; with one it starts GeoService and binds to it. */
    @Test
    public void startStartsAndBindsTheServiceForReminders() {
        start();
        assertEquals(GeoService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(started());

        remindedPlace("500");
        runService();
        start();
        assertTrue(started());
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(activity.geoConnection));
        assertSame(service, activity.geoService);
    }

    /** Entering a reminded place's radius posts its notification with the navigate and off intents. */
    @Test
    public void enteringTheRadiusPostsTheReminder() {
        int id = remindedPlace("1000");
        Notification notification = reminderFor(id);
        assertNotNull(notification);
        assertEquals("Coffee", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("NavigateToLocation", tap.getStringExtra("type"));
        assertEquals(PLACE_LAT, tap.getDoubleExtra("FRIEND_LATITUDE", 0), 1e-9);
        assertEquals(DELHI_LNG, tap.getDoubleExtra("FRIEND_LONGITUDE", 0), 1e-9);
        assertEquals(id, tap.getIntExtra("POSITION_ID", -1));
        Intent off = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals(SuperDialogActivity.class.getName(), off.getComponent().getClassName());
        assertEquals("LocationReminderOff", off.getStringExtra("type"));
        assertEquals(id, off.getIntExtra("POSITION_ID", -1));
    }

    /** Tapping the reminder opens Google Maps directions from here to the place and clears it. */
    @Test
    public void reminderTapNavigatesToThePlace() {
        int id = remindedPlace("1000");
        Intent tap = shadowOf(reminderFor(id).contentIntent).getSavedIntent();
        activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        idle();
        Intent maps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());
        assertEquals("http://maps.google.com/maps?saddr=" + DELHI_LAT + "," + DELHI_LNG + "&daddr=" + PLACE_LAT + "," + DELHI_LNG,
                maps.getDataString());
        assertNull(shadowOf(notifications()).getNotification(id));
    }

    /** Without any position known: a snackbar, and the reminder stays. */
    @Test
    public void reminderTapWithoutPositionSaysSo() {
        Intent tap = new Intent(app, MainActivity.class).putExtra("type", "NavigateToLocation")
                .putExtra("FRIEND_LATITUDE", PLACE_LAT).putExtra("FRIEND_LONGITUDE", DELHI_LNG).putExtra("POSITION_ID", 1);
        activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        idle();
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.no_location_provider_abalible)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The notification's off action turns the reminder off, clears it, and the service then stops. */
    @Test
    public void reminderOffActionTurnsTheReminderOff() {
        int id = remindedPlace("1000");
        Intent off = shadowOf(reminderFor(id).actions[0].actionIntent).getSavedIntent();
        Activity dialog = Robolectric.buildActivity(SuperDialogActivity.class, off).setup().get();
        assertTrue(dialog.isFinishing());
        LocationDao dao = new LocationDao(app);
        assertEquals("false", dao.getReminderStatus("" + id));
        assertNull(shadowOf(notifications()).getNotification(id));
        moveTo(DELHI_LAT + 0.0001, DELHI_LNG);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Leaving the app with a reminder on puts the running service in the foreground and unbinds. */
    @Test
    public void exitKeepsRemindersInTheForeground() {
        remindedPlace("1000");
        runService();
        start();
        controller.pause().stop().destroy();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(activity.geoConnection));
    }
}
