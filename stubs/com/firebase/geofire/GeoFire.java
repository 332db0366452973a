// Stand-in for com.firebase.geofire.GeoFire (GeoFire for the Firebase Realtime Database): keeps
// each key's location under <reference>/<key>; removeLocation deletes that entry and then tells
// the listener (key, null) on the main looper.
package com.firebase.geofire;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

public class GeoFire {

    public interface CompletionListener {
        void onComplete(String key, DatabaseError error);
    }

    private final DatabaseReference reference;

    public GeoFire(DatabaseReference reference) {
        this.reference = reference;
    }

    public void removeLocation(final String key, final CompletionListener listener) {
        if (key == null) {
            throw new NullPointerException("key");
        }
        reference.child(key).removeValue(new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, DatabaseReference ref) {
                if (listener != null) {
                    listener.onComplete(key, error);
                }
            }
        });
    }
}
