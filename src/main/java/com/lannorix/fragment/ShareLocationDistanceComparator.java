/*
 * Orders LocationRecord items by ascending getSortOrder() value.
 */
package com.lannorix.fragment;

import java.util.Comparator;

import app.location.model.LocationRecord;

class ShareLocationDistanceComparator implements Comparator<LocationRecord> {

    final ShareLocation location;

    ShareLocationDistanceComparator(ShareLocation location) {
        this.location = location;
    }

    @Override
    public int compare(LocationRecord a, LocationRecord b) {
        // The sign of the difference decides the order: 3 and 5 give -2, so a comes first.
        return a.getSortOrder() - b.getSortOrder();
    }
}
