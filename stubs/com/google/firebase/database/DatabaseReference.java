// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database client):
// a path in the in-memory FirebaseDatabase. Listeners are called on the main looper, as the real
// client does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

public class DatabaseReference {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        // Any characters are accepted in the child path, while the library rejects keys containing
        // '.', '#', '$', '[' or ']'.
        return new DatabaseReference(database, FirebaseDatabase.normalize(path + "/" + pathString));
    }

    public String getKey() {
        return path.length() == 0 ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public void removeValue(final CompletionListener listener) {
        database.remove(path);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(null, DatabaseReference.this);
                }
            });
        }
    }

    @Override
    public String toString() {
        return "memory://database/" + path;
    }
}
