package com.lannorix.util;

import android.util.Log;

final class KeyRemovedLogger implements b.c.a.g.a_2 {

    @Override
    public void a(String str, com.google.firebase.database.c_2 error) {
        Log.e("tag", "remove Keyyyyy ===>"+str);
    }
}
