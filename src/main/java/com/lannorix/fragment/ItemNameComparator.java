/*
 * Orders backup entries by their timestamps in descending order, so the entry whose timestamp
 * compares greatest is listed first.
 */
package com.lannorix.fragment;

import java.util.Comparator;

import app.location.model.NamedPlace;

class ItemNameComparator implements Comparator<NamedPlace> {
    final BackupFragment fragment;

    ItemNameComparator(BackupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(NamedPlace lhs, NamedPlace rhs) {
        // rhs is compared against lhs rather than the reverse, which flips the natural order into
        // a descending one.
        return rhs.getTimestamp().compareTo(lhs.getTimestamp());
    }
}
