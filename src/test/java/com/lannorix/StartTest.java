/*
 * Checks the first screen after start(): the saved-location list with its toolbar title, showing
 * the empty-state layout instead of the list while no location is saved.
 */
package com.lannorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lannorix.fragment.LocationListFragment;
import com.lannorix.gen.R;

import org.junit.Test;

public class StartTest extends AppTestBase {

    /** The app starts to the saved-location list, empty on a new install. */
    @Test
    public void startsToTheEmptyLocationList() {
        start();
        assertTrue(screen() instanceof LocationListFragment);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.locationList), toolbar.getTitle().toString());
        // With no saved rows, the no-place layout is VISIBLE and the list is GONE; a saved row
        // would swap the two.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.uNoPlaceLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.uLocationList).getVisibility());
    }
}
