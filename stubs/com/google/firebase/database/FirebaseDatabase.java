// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database client).
// The real database is a server; this one is a process-wide in-memory map of path -> value.
package com.google.firebase.database;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    // path ("geofire/abc_12") -> value; guarded by itself
    final Map<String, Object> values = new TreeMap<String, Object>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, normalize(path));
    }

    static String normalize(String path) {
        StringBuilder sb = new StringBuilder();
        for (String part : (path == null ? "" : path).split("/")) {
            if (part.length() > 0) {
                if (sb.length() > 0) {
                    sb.append('/');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    // removes the value at path and everything below it
    void remove(String path) {
        synchronized (values) {
            Iterator<String> keys = values.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                if (path.length() == 0 || key.equals(path) || key.startsWith(path + "/")) {
                    keys.remove();
                }
            }
        }
    }
}
