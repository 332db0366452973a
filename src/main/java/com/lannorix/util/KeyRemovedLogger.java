/*
 * GeoFire completion callback that logs the completed key at error level and ignores the
 * DatabaseError argument.
 */
package com.lannorix.util;

import android.util.Log;

import com.firebase.geofire.GeoFire;
import com.google.firebase.database.DatabaseError;

final class KeyRemovedLogger implements GeoFire.CompletionListener {

    @Override
    public void onComplete(String key, DatabaseError error) {
        Log.e("tag", "remove Keyyyyy ===>"+key);
    }
}
