/*
 * Orders ContactRecord items by ascending getSortOrder(); the stored feed task is not read.
 */
package com.lannorix.fragment;

import java.util.Comparator;

import app.location.model.ContactRecord;

class TouristLocationDistanceComparator implements Comparator<ContactRecord> {

    final TouristLocation_MapIcon_viewScreen.LocationFeedTask task;

    TouristLocationDistanceComparator(TouristLocation_MapIcon_viewScreen.LocationFeedTask task) {
        this.task = task;
    }

    @Override
    public int compare(ContactRecord a, ContactRecord b) {

        // For example, 2 and 7 give -5, so a sorts first.
        return a.getSortOrder() - b.getSortOrder();
    }
}
