/*
 * Runnable that brings the drawer toggle's indicator in line with whether the drawer is open.
 */
package com.lannorix.fragment;

class SyncStateRunnable implements Runnable {
    final NavFragmentDrawer drawer;

    SyncStateRunnable(NavFragmentDrawer navFragmentDrawer) {
        drawer = navFragmentDrawer;
    }

    public void run() {
        drawer.drawerToggle.syncState();
    }
}
