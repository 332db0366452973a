/*
 * Applies a finished drag in the location list by moving the dragged item within the static
 * adapter shared through LocationListFragment, then saving the whole list to the database.
 */
package com.lannorix.fragment;

import com.lannorix.DragDrop.DragSortListView;

import app.location.model.LocationRecord;

class ReorderDropListener implements DragSortListView.DropListener {
    final LocationListFragment fragment;

    ReorderDropListener(LocationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void drop(int from, int to) {
        // Equal indices mean the item was dropped where it started, so the adapter is left alone.
        // Otherwise, for example with from 3 and to 0, the item is removed and reinserted at index
        // 0. The save below runs in both cases.
        if (from != to) {
            LocationRecord item = LocationListFragment.adapter.getItem(from);
            LocationListFragment.adapter.remove(item);
            LocationListFragment.adapter.insert(item, to);
        }
        fragment.saveLocationsToDb();
    }
}
