/*
 * Handles drops in the map fragment's drag-sort list by moving the item inside the adapter, then
 * saving the list through the fragment.
 */
package com.lannorix.fragment;

import app.location.model.LocationRecord;

import com.lannorix.DragDrop.DragSortListView;

class ItemMoveListener implements DragSortListView.DropListener {
    final MapViewLocationListfragment fragment;

    ItemMoveListener(MapViewLocationListfragment mapViewLocationListFragment) {
	fragment = mapViewLocationListFragment;
    }

    // Moves the dropped item to its new position, then saves the list
    @Override
    public void drop(int from, int to) {
	// A drop onto the same position skips the move, but the list is still saved.
	if (from != to) {
	    LocationRecord item = fragment.adapter.getItem(from);
	    fragment.adapter.remove(item);
	    fragment.adapter.insert(item, to);
	}
	fragment.saveLocations();
    }
}
