package com.lannorix.fragment;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle {
    final NavFragmentDrawer drawer;
    final Toolbar fadeToolbar;

    /**
     * openDescription and closeDescription are the open and close content-description string
     * resources passed to ActionBarDrawerToggle. fadingToolbar is the toolbar that fades.
     */
    DrawerToggle(NavFragmentDrawer navFragmentDrawer, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDescription, int closeDescription, Toolbar fadingToolbar) {
	super(activity, drawerLayout, toolbar, openDescription, closeDescription);
	drawer = navFragmentDrawer;
	fadeToolbar = fadingToolbar;
    }

    public void onDrawerClosed(View view) {
	super.onDrawerClosed(view);
	// The options menu is rebuilt whenever the drawer opens or closes.
	drawer.getActivity().invalidateOptionsMenu();
    }

    public void onDrawerOpened(View view) {
	super.onDrawerOpened(view);
	drawer.getActivity().invalidateOptionsMenu();
    }

    public void onDrawerSlide(View view, float slideOffset) {
	super.onDrawerSlide(view, slideOffset);
	// slideOffset runs from 0 (closed) to 1 (open), so alpha falls from 1.0 to 0.5. At half open it
	// is 0.75.
	fadeToolbar.setAlpha(1.0f - slideOffset / 2.0f);
    }
}
