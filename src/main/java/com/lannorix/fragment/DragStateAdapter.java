/*
 * Drag-state callback for the location list's drag-sort view; its drag method has an empty body,
 * so position updates trigger nothing.
 */
package com.lannorix.fragment;

import com.lannorix.DragDrop.DragSortListView;

class DragStateAdapter implements DragSortListView.DragStateListener {
    final LocationListFragment fragment;

    DragStateAdapter(LocationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void drag(int index, int top) {
    }
}
