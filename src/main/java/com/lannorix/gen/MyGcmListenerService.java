/*
 * Receives GCM push messages and turns them into a notification scheduled by alarm. If the payload
 * has no XML under the "price" key, only event type 100 is acted on, by storing the policy version
 * it carries. Otherwise the XML is parsed into the instance fields, the values are packed into a
 * Bundle of NODE_* keys, and scheduleNotification sets an alarm that later delivers the Bundle to
 * NotificationReciever. With versionCheck set to "true", the alarm is set only when the pushed
 * version name differs from the installed one.
 */
package com.lannorix.gen;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.lannorix.util.AppUtils;
import com.lannorix.util.policy.PolicyVersionStore;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MyGcmListenerService extends GcmListenerService {

    /**
     * Element names looked up in the pushed XML; each data element is expected to hold one child
     * per tag below.
     */
    String dataTag = "data";

    String messageTag = "message";
    String versionCheckTag = "versionCheck";
    String versionCodeTag = "versionCode";
    String versionNameTag = "versionName";
    String redirectButtonTag = "redirectButtonName";
    String redirectUrlTag = "redirectUrl";
    String urlTypeTag = "urlType";
    String noActionTag = "noActionMesage";

    /*Global Variables Declaration Starts here*/
    Bundle bundle = null;
    String pendingMessage = "";
    String versionCode;
    String versionName;
    String redirectButtonName = "";
    String redirectUrl = "";
    String versionCheck;
    String urlType = "";
    String noActionMessage = "";
    PackageInfo packageInfo;
    /*Global Variables Declaration Ends here*/

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // This plain extra only survives when the XML contains no data element; otherwise the loop
        // below overwrites it.
        String message = data.getString("message");

        boolean isNews = from.startsWith("/topics/");
        String xmlData = data.getString("price");
        if (xmlData == null || xmlData.equalsIgnoreCase("")) {
            // A missing NotificationEventType defaults to "0", so such pushes do nothing; a
            // non-numeric value makes parseInt throw NumberFormatException out of this method.
            int eventType = Integer.parseInt(data.getString("NotificationEventType", "0"));
            if (eventType == 100)
                PolicyVersionStore.saveVersion(this, data.getString("policy_version"));
        } else {
            XmlParser xmlParser = new XmlParser();
            NodeList nodeList = null;
            try {
                InputStream stream = new ByteArrayInputStream(xmlData.getBytes());
                Document doc = xmlParser.parse(stream);
                // The loop writes into the same fields for each data element, so with several
                // elements the last one's values are the ones used.
                nodeList = doc.getElementsByTagName(dataTag);

                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element dataElement = (Element) nodeList.item(i);
                    message = xmlParser.getValue(dataElement, messageTag);
                    versionCode = xmlParser.getValue(dataElement, versionCodeTag);
                    versionName = xmlParser.getValue(dataElement, versionNameTag);
                    versionCheck = xmlParser.getValue(dataElement, versionCheckTag);
                    redirectButtonName = xmlParser.getValue(dataElement, redirectButtonTag);
                    redirectUrl = xmlParser.getValue(dataElement, redirectUrlTag);
                    urlType = xmlParser.getValue(dataElement, urlTypeTag);
                    noActionMessage = xmlParser.getValue(dataElement, noActionTag);
                    System.out.println(message + "==msg==" + versionCode + "==versionCode==" + versionName + "==versionName==");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }

            // The case-insensitive match on "Update" replaces the pushed URL with this package's
            // store listing, so the button opens the store page for the app.
            if (redirectButtonName.equalsIgnoreCase("Update"))
                redirectUrl = "market://details?id=com.lannorix.gen";

            // PushDialog reads these NODE_* keys, and NotificationReciever passes the whole Bundle
            // on to MainActivity.
            bundle = new Bundle();
            bundle.putString("NODE_MSG", message);
            bundle.putString("NODE_VERCODE", versionCode);
            bundle.putString("NODE_VERNAME", versionName);
            bundle.putString("NODE_VERCHK", versionCheck);
            bundle.putString("NODE_RedirectBtnName", redirectButtonName);
            bundle.putString("NODE_RedirectUrl", redirectUrl);
            bundle.putString("NODE_URLType", urlType);
            bundle.putString("NODE_NoActionMsg", noActionMessage);

            // For example, a pushed versionName of "2.1" against an installed "2.0" schedules the
            // notification, while "2.0" against "2.0" schedules nothing. The comparison ignores
            // case.
            if (versionCheck.equalsIgnoreCase("true")) {
                try {
                    // Flag 0 reads only the basic package info, which is enough for versionName;
                    // if the lookup fails, the exception is printed and nothing is scheduled.
                    packageInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
                    String name = packageInfo.versionName;
                    if (!versionName.equalsIgnoreCase(name)) {
                        scheduleNotification(bundle);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                scheduleNotification(bundle);
            }
        }
    }

    // Shows the notification at 13:37:10 today, or tomorrow if that time has already passed.
    private void scheduleNotification(Bundle bundle) {

        // The year, month and day come from AppUtils' bundle, so the target date follows those
        // keys, while the comparison below uses the device's current time.
        Bundle currentTimeBundle = AppUtils.getCurrentTimeBundle();

        Calendar notifyTime = Calendar.getInstance(TimeZone.getDefault());
        notifyTime.set(Calendar.YEAR, currentTimeBundle.getInt("CurrentYear"));
        notifyTime.set(Calendar.MONTH, currentTimeBundle.getInt("CurrentMonth"));
        notifyTime.set(Calendar.DATE, currentTimeBundle.getInt("CurrentDay"));
        notifyTime.set(Calendar.HOUR_OF_DAY, 13);
        notifyTime.set(Calendar.MINUTE, 37);
        notifyTime.set(Calendar.SECOND, 10);
        notifyTime.set(Calendar.MILLISECOND, 0);
        // For example, a push received at 15:00 finds 13:37:10 already past and moves the date one
        // day ahead, while one at 09:00 stays on today. Calendar is lenient by default, so the day
        // after the last day of a month rolls into the next month.
        if (notifyTime.before(Calendar.getInstance(TimeZone.getDefault()))) {
            notifyTime.set(Calendar.DATE, currentTimeBundle.getInt("CurrentDay") + 1);
        }

        Intent intent = new Intent(MyGcmListenerService.this, NotificationReciever.class);
        intent.putExtras(bundle);
        // The fixed request code together with FLAG_CANCEL_CURRENT cancels the pending intent left
        // by an earlier push, so the alarm delivers the latest push's extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MyGcmListenerService.this.getApplicationContext(), 3321, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) MyGcmListenerService.this.getSystemService(Context.ALARM_SERVICE);
        // From KitKat on, AlarmManager.set may deliver late, so exact timing is handed to
        // AppUtils; on older releases set is exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtils.scheduleExactAlarm(alarm, notifyTime.getTimeInMillis(), pendingIntent);
        } else {
            alarm.set(AlarmManager.RTC_WAKEUP, notifyTime.getTimeInMillis(), pendingIntent);
        }

    }
}
