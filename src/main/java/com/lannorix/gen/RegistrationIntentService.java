/*
 * Registers the device for GCM push on the IntentService worker thread. While sentTokenToServer is
 * false, it fetches a token for the sender ID, posts it with the user's name and email, subscribes
 * the token to each topic, and then broadcasts "registrationComplete" locally. The flag becomes
 * true only after a post answered with HTTP 200, so a failed post or a token refresh leaves it
 * false and the next start tries again. Any exception from the token fetch or the subscription
 * resets the flag and still sends the completion broadcast.
 */
package com.lannorix.gen;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.lannorix.util.AppUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RegistrationIntentService extends IntentService {

    /**
     * Each topic is subscribed as "/topics/" plus its name, which is the prefix
     * MyGcmListenerService tests the sender against.
     */
    private static final String[] topics = {"global"};
    public String userEmail;
    public String userName;
    Map<String, String> params;

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);

        try {
            boolean sentToken = sharedPreferences
                    .getBoolean("sentTokenToServer", false);
            // Once the flag is true, later starts skip the network work and send no completion
            // broadcast.
            if (!sentToken) {
                InstanceID instanceID = InstanceID.getInstance(this);
                String token = instanceID.getToken(getResources().getString(R.string.senderID), "GCM", null);

                Log.i("RegIntentService", "GCM Registration Token received");

                sendRegistrationToServer(token);
                // This runs even if the post failed, because sendRegistrationToServer handles its
                // own IOException and only clears the flag.
                subscribeTopics(token);

                Intent registrationComplete = new Intent("registrationComplete");
                LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
            }
        } catch (Exception e) {
            Log.d("RegIntentService", "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
            Intent registrationComplete = new Intent("registrationComplete");
            LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

        }
    }

    private void sendRegistrationToServer(String token) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            if(userEmail!=null && userEmail.length()>=1)
            {
                // The name is the part before "@": "user@host" gives "user". An address with no
                // "@" makes substring throw an index exception, which is not caught here and
                // reaches the catch in onHandleIntent.
                userName = userEmail.substring(0, userEmail.indexOf("@"));
            }
            else
            {
                // A null or empty email still sends the name and email keys, with empty values.
                userName = "";
                userEmail = "";
            }
            params = new HashMap<String, String>();
            params.put("regId", token);
            params.put("name", userName);
            params.put("email", userEmail);

            try {
                postParams("https://push.example/register.php", params);
                // This point is reached only when postParams returned normally, which requires an
                // HTTP 200 response.
                sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
            } catch (IOException e) {
                // Besides connection errors, this also catches the exception postParams throws for
                // a non-200 status.
                e.printStackTrace();
                sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
            }
        }catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends params as a form-encoded POST and throws IOException unless the response is HTTP 200.
     * The body joins entries as key=value pairs separated by '&', in the map's iteration order,
     * which a HashMap leaves unspecified. For example, a token t with empty name and email gives
     * "regId=t&name=&email=" in some order.
     */
    private static void postParams(String endpoint, Map<String, String> params)
            throws IOException {
        URL url;
        try {
            url = new URL(endpoint);
        } catch (MalformedURLException e) {
            // This is an unchecked exception, so it bypasses the IOException catch in
            // sendRegistrationToServer and is caught in onHandleIntent.
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }
        StringBuilder bodyBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        // constructs the POST Body
        while (iterator.hasNext()) {
            Map.Entry<String, String> param = iterator.next();
            bodyBuilder.append(param.getKey()).append('=')
                    .append(param.getValue());
            // '&' is added only when another entry follows, so the body never ends with a
            // separator.
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        String body = bodyBuilder.toString();
        Log.v("RegIntentService","Posting to " + url);
        // The default charset on Android is UTF-8, which matches the charset declared in the
        // Content-Type header.
        byte[] bytes = body.getBytes();
        HttpURLConnection conn = null;
        try {
            AppUtils.logDebug("URL", "> " + url);

            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // The fixed length sends a Content-Length header and streams the body without the
            // connection buffering it.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // post the request
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // handle the response
            int status = conn.getResponseCode();
            // Any status other than exactly 200, including other 2xx codes, counts as a failure.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Post failed with error code " + status);
            }
        } finally {
            // The connection is released on success and on every failure path.
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

    /**
     * A failed subscription throws IOException, which ends the run in onHandleIntent's catch and
     * clears the sent flag.
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub gcmPubSub = GcmPubSub.getInstance(this);
        for (String topic : topics) {
            gcmPubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
