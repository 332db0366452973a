/*
 * Broadcast receiver fired by the alarm that MyGcmListenerService sets; it posts a notification
 * built from the pushed bundle. The NODE_MSG value becomes the text and the app name the title.
 * Tapping the notification opens MainActivity with the whole bundle, plus a "type" of
 * "pushNotification", as extras. On Android O and later a default-importance channel is created
 * first, because notifications there are shown only through a channel.
 */
package com.lannorix.gen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.lannorix.main.MainActivity;
import com.lannorix.util.AppUtils;

public class NotificationReciever extends BroadcastReceiver {

    private static void showNotification(final Context context, Bundle bundle) {
        String channelName = "PushNotificationReciever";

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String title = context.getString(R.string.app_name);
        String message = bundle.getString("NODE_MSG");

        Intent intent = new Intent(context, MainActivity.class);
        // The received bundle itself is modified and reused as the activity's extras.
        bundle.putString("type", "pushNotification");
        intent.putExtras(bundle);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity in the task to the top and
        // delivers this intent to it, rather than stacking a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification,
        // with its extras replaced by the newest bundle.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("PushNotificationReciever_Id", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            // Calling this on every push is harmless, because a channel that already exists under
            // the same ID is kept.
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(context, notificationChannel.getId());
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        builder.setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent);

        // Lollipop and later get the pin icon tinted with the primary color; older releases fall
        // back to the launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder.setColor(AppUtils.getColorCompat(context, R.color.colorPrimary)).setSmallIcon(R.drawable.pin_icon);
        else
            builder.setSmallIcon(R.drawable.ic_launcher);

        // Auto-cancel removes the notification once it is tapped; only the default sound is
        // requested, not vibration or lights.
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_SOUND);

        Notification notification = builder.build();

        // The fixed ID 0 makes each new notification replace the previous one instead of adding
        // another.
        notificationManager.notify(0, notification);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // This relies on the intent carrying extras, as the one built in MyGcmListenerService
        // always does.
        Bundle bundle = intent.getExtras();
        showNotification(context, bundle);
    }

}
