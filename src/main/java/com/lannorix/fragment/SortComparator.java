package com.lannorix.fragment;

import java.util.Comparator;

import app.location.model.ContactRecord;

/**
 * Orders contact records in the location feed task by ascending sort-order value.
 */
class SortComparator implements Comparator<ContactRecord> {
    final TouristLocationsListFragment.LocationFeedTask task;

    SortComparator(final TouristLocationsListFragment.LocationFeedTask task) {
        this.task = task;
    }

    @Override
    public int compare(final ContactRecord record1,
                       final ContactRecord record2) {
        final int a = record1.getSortOrder();
        final int b = record2.getSortOrder();
        // The sign of the difference gives the order: sort orders 3 and 7 yield -4, so the record
        // with 3 comes first; equal values yield 0.
        return a - b;
    }
}
