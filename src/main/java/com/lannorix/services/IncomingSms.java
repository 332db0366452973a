/*
 * Receives incoming SMS broadcasts and handles two kinds of message: a position request, matched
 * by its exact text ignoring case, and a shared position, recognised by the text My Latitude=. For
 * each, it stops the broadcast, resolves the sender's number to a contact display name, and
 * launches SuperDialogActivity with a bundle of dialog text and sender details. The
 * shared-position case also carries the parsed coordinates. The fields are overwritten for every
 * message part, so they hold only the most recent message's values.
 */
package com.lannorix.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

import com.lannorix.gen.R;
import com.lannorix.main.SuperDialogActivity;

public class IncomingSms extends BroadcastReceiver {

    final SmsManager smsManager = SmsManager.getDefault();

    String senderAddress;
    String messageBody;
    Bundle dialogBundle;
    String contactName;


    /**
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver's context, which is
     * not an activity. FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
     * SuperDialogActivity in that task.
     */
    private void launchDialog(Context context, Bundle bundle) {

        Intent intent = new Intent(context, SuperDialogActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtras(bundle);

        context.startActivity(intent);

    }


    @Override
    public void onReceive(Context context, Intent intent) {

        // Get the data (SMS data) bound to intent
        Bundle bundle = intent.getExtras();

        try {

            if (bundle != null) {

                // Retrieve the SMS Messages received
                Object[] pdus = (Object[]) bundle.get("pdus");

                // Each PDU is parsed on its own, so a long message split into several PDUs is
                // handled part by part. A missing pdus array throws into the outer catch.
                for (int i = 0; i < pdus.length; i++) {

                    SmsMessage message = SmsMessage.createFromPdu((byte[]) pdus[i]);

                    senderAddress = message.getDisplayOriginatingAddress();

                    messageBody = message.getDisplayMessageBody();

                    if (messageBody.equalsIgnoreCase("Please share your current position with me")) {

                        // abortBroadcast stops lower-priority receivers from getting this SMS, and
                        // it has an effect only when the broadcast is delivered in order.
                        abortBroadcast();

                        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(senderAddress));
                        Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);

                        try {
                            // If no contact matches the number, the raw sender address is used as
                            // the name.
                            contactName = cursor.moveToFirst() ? cursor.getString(0) : senderAddress;
                            Toast.makeText(context, contactName, Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            cursor.close();
                        }

                        dialogBundle = new Bundle();
                        dialogBundle.putString("TimerAlertDialog", "RequestPosition");

                        dialogBundle.putString("SenderPhoneNumber",senderAddress);
                        dialogBundle.putString("ContactName",contactName);
                        dialogBundle.putString("TITLE",context.getResources().getString(R.string.app_name));
                        dialogBundle.putString("MESSAGE",contactName+" is requesting you to share your current position.");
                        dialogBundle.putString("POSITIVE_BUTTON","Share it");
                        dialogBundle.putString("NEGITIVE_BUTTON","Cancel");

                        launchDialog(context,dialogBundle);

                    }else if(messageBody.contains("My Latitude=")){

                        abortBroadcast();

                        // Assumes the body begins with My Latitude=, which is 12 characters: for
                        // My Latitude=12.5 and Longitude=77.25 . this gives 12.5 and 77.25. If the
                        // and or the space-dot ending is missing, substring throws and the outer
                        // catch logs it.
                        String latitudeString = messageBody.substring(12,messageBody.indexOf(" and"));
                        String longitudeString = messageBody.substring(messageBody.indexOf("Longitude=")+10,messageBody.indexOf(" ."));

                        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(senderAddress));
                        Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);

                        try {
                            contactName = cursor.moveToFirst() ? cursor.getString(0) : senderAddress;

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            cursor.close();
                        }

                        dialogBundle = new Bundle();
                        // parseDouble throws NumberFormatException on non-numeric text, which also
                        // lands in the outer catch before any dialog is launched.
                        dialogBundle.putDouble("FRIEND_LATITUDE",Double.parseDouble(latitudeString));
                        dialogBundle.putDouble("FRIEND_LONGITUDE",Double.parseDouble(longitudeString));

                        dialogBundle.putString("TimerAlertDialog", "RequestAccepted");

                        dialogBundle.putString("SenderPhoneNumber",senderAddress);
                        dialogBundle.putString("ContactName",contactName);
                        dialogBundle.putString("TITLE",context.getResources().getString(R.string.app_name));
                        dialogBundle.putString("MESSAGE",contactName+" has shared his position with you");
                        dialogBundle.putString("POSITIVE_BUTTON","Join Friend");
                        dialogBundle.putString("NEGITIVE_BUTTON","Save Position");

                        launchDialog(context,dialogBundle);

                        Toast.makeText(context, messageBody, Toast.LENGTH_LONG).show();

                    }
                }

            }

        } catch (Exception e) {
            Log.e("SmsReceiver", "Exception smsReceiver" +e);
            e.printStackTrace();
        }

    }
}
