package com.lannorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lannorix.gen.MyGcmListenerService;
import com.lannorix.gen.MyInstanceIDListenerService;
import com.lannorix.gen.NotificationReciever;
import com.lannorix.gen.R;
import com.lannorix.gen.RegistrationIntentService;
import com.lannorix.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import web.WebStandIn;

/** Push messages, their notification and dialog, and the push registration. */
public class PushTest extends AppTestBase {

    /** The "price" payload the push server sends: an update notice in XML. */
    private static String xml(String versionName, String versionCheck, String button, String url) {
        return "<notice><data><message>Version " + versionName + " is out</message><versionCode>2</versionCode>"
                + "<versionName>" + versionName + "</versionName><versionCheck>" + versionCheck + "</versionCheck>"
                + "<redirectButtonName>" + button + "</redirectButtonName><redirectUrl>" + url + "</redirectUrl>"
                + "<urlType>web</urlType><noActionMesage>Maybe next time</noActionMesage></data></notice>";
    }

    /** A push as GCM delivers it to the app's listener service: data keys and values in pairs. */
    private void push(String... data) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, MyGcmListenerService.class)
                .putExtra("from", "/topics/global");
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** An update push, its alarm going off, and the intent that tapping the notification sends. */
    private Intent notificationTap() {
        push("price", xml("2.0", "false", "Open", "https://app.example/new"));
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        idle();
        return shadowOf(shadowOf(notifications()).getNotification(0).contentIntent).getSavedIntent();
    }

    /** The XML notice becomes an alarm at 13:37:10 for NotificationReciever; "Update" opens the store. */
    @Test
    public void priceXmlPushSchedulesTheNotice() {
        push("price", xml("2.0", "false", "Update", "https://app.example/new"));
        ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertNotNull(alarm);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(13, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(37, at.get(Calendar.MINUTE));
        assertEquals(10, at.get(Calendar.SECOND));
        assertEquals(3321, shadowOf(alarm.operation).getRequestCode());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationReciever.class.getName(), intent.getComponent().getClassName());
        assertEquals("Version 2.0 is out", intent.getStringExtra("NODE_MSG"));
        assertEquals("2.0", intent.getStringExtra("NODE_VERNAME"));
        assertEquals("market://details?id=com.lannorix.gen", intent.getStringExtra("NODE_RedirectUrl"));
        assertEquals("Maybe next time", intent.getStringExtra("NODE_NoActionMsg"));
    }

    /** A policy event (type 100) stores its policy version. */
    @Test
    public void policyEventStoresThePolicyVersion() {
        push("NotificationEventType", "100", "policy_version", "7");
        assertEquals("7", prefs().getString("policy_version", null));
        assertNull(alarms().peekNextScheduledAlarm());
    }

    /** A push without "price": only type 100 stores a version; other or no type does nothing (and does not crash). */
    @Test
    public void pushWithoutPriceActsOnlyOnType100() {
        push("NotificationEventType", "101", "policy_version", "8");
        push("message", "Hello from the topic");
        push("price", "", "policy_version", "9");
        assertNull(prefs().getString("policy_version", null));
        assertNull(alarms().peekNextScheduledAlarm());
    }

    /** versionCheck "true" schedules only when the pushed versionName is not the installed one (1.0). */
    @Test
    public void versionCheckSkipsTheInstalledVersion() {
        push("price", xml("1.0", "true", "Update", ""));
        assertNull(alarms().peekNextScheduledAlarm());
        push("price", xml("1.1", "TRUE", "Update", ""));
        assertNotNull(alarms().peekNextScheduledAlarm());
    }

    /** The alarm shows notification 0, whose tap opens MainActivity with the notice. */
    @Test
    public void alarmShowsTheNoticeNotification() {
        Intent tap = notificationTap();
        Notification notification = shadowOf(notifications()).getNotification(0);
        assertEquals("PushNotificationReciever_Id", notification.getChannelId());
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Version 2.0 is out", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("pushNotification", tap.getStringExtra("type"));
        assertEquals("https://app.example/new", tap.getStringExtra("NODE_RedirectUrl"));
    }

    /** The tap shows the notice in a dialog that must be answered; its buttons open the URL or toast. */
    @Test
    public void notificationTapShowsTheRedirectDialog() {
        Intent tap = notificationTap();
        activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 2.0 is out", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Open", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://app.example/new", view.getDataString());

        activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("Maybe next time", ShadowToast.getTextOfLatestToast());
    }

    /** At start the app registers: token posted to the push endpoint, flag set, MainActivity hears it. */
    @Test
    public void startRegistersForPushes() {
        start();
        waitFor("registration started", () -> registrationIntent() != null);
        register();
        assertEquals(1, posts());
        WebStandIn.Request post = WebStandIn.requests.get(WebStandIn.requests.size() - 1);
        assertEquals("POST", post.method);
        assertTrue(post.body, post.body.matches("(.+&)?regId=[0-9a-f-]{36}(&.+)?"));
        assertTrue(prefs().getBoolean("sentTokenToServer", false));
        assertEquals(app.getString(R.string.gcm_send_message), ShadowLog.getLogsForTag("sentToken").get(0).msg);

        // once registered, another run posts nothing
        register();
        assertEquals(1, posts());
    }

    /** A token refresh clears the flag and starts the registration again. */
    @Test
    public void tokenRefreshRegistersAgain() {
        prefs().edit().putBoolean("sentTokenToServer", true).apply();
        Robolectric.buildService(MyInstanceIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID"))
                .create().startCommand(0, 1);
        assertFalse(prefs().getBoolean("sentTokenToServer", true));
        assertNotNull(registrationIntent());
    }

    /** Runs the registration service as the system runs a started IntentService, to its end. */
    private void register() {
        RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class,
                registrationIntent()).create().startCommand(0, 1).get();
        waitFor("registration run", () -> shadowOf(service).isStoppedBySelf());
        idle();
    }

    private Intent registrationIntent() {
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent() != null
                    && RegistrationIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private long posts() {
        synchronized (WebStandIn.requests) {
            return WebStandIn.requests.stream().filter(r -> r.url.equals("https://push.example/register.php")).count();
        }
    }
}
