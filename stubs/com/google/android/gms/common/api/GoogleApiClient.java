/*
 * Stand-in for com.google.android.gms.common.api.GoogleApiClient (play-services-base).
 * The real client connects to the Google Play services app, which this machine lacks. Here the
 * APIs it is built with (e.g. LocationServices.API) work in-process, so connect() succeeds: the
 * connection callbacks get onConnected on the main thread, as the real client delivers them, unless
 * disconnect() comes first.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;

    private GoogleApiClient(List<ConnectionCallbacks> callbacks) {
        this.callbacks = callbacks;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable connecting = new Runnable() {
        @Override
        public void run() {
            if (connected)
                return;
            connected = true;
            for (ConnectionCallbacks c : callbacks)
                c.onConnected(null);
        }
    };

    public void connect() {
        handler.post(connecting);
    }

    /** Ends the connection, or a connect still under way: no onConnected follows. */
    public void disconnect() {
        handler.removeCallbacks(connecting);
        connected = false;
    }

    public static final class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
        }

        /** The APIs work in-process here; nothing to set up for them. */
        public Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        /** connect() never fails here, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(new ArrayList<>(callbacks));
        }
    }
}
