/*
 * Orders backup entries newest first by comparing their timestamps in reverse.
 */
package com.lannorix.fragment;

import java.util.Comparator;

import app.location.model.NamedPlace;

class BackupFileNameComparator implements Comparator<NamedPlace> {

    final BackupFragment fragment;

    BackupFileNameComparator(BackupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(NamedPlace a, NamedPlace b) {
        // Passing b before a reverses the natural order, so the later timestamp sorts first.
        return b.getTimestamp().compareTo(a.getTimestamp());
    }
}
