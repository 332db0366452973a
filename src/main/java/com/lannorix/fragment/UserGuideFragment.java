/*
 * Static help screen that renders a fixed HTML guide into a text view, sets the action bar title
 * through the host activity, goes to screen 14 when Home is pressed and reports a screen view on
 * start. The host is taken in onCreate and used later in onCreateView and onOptionsItemSelected,
 * so the activity must implement FragmentHost for the screen to work.
 */
package com.lannorix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.lannorix.gen.R;
import com.lannorix.main.Analytics;

import app.location.listener.FragmentHost;

public class UserGuideFragment extends Fragment {

    /**
     * Cast in onCreate with no try, so an activity that is not a FragmentHost makes creation fail
     * with a ClassCastException.
     */
    FragmentHost hostActivity;

    /**
     * Html.fromHtml decodes entities such as &nbsp; and &rsquo;. Attribute values use single
     * quotes so the Java string needs no escaping. Changing this text changes only the guide shown
     * to users.
     */
    String guideHtml="<p><strong><span style='color:#FF8800;'>Pin Locations-&nbsp;</span></strong></p>" +
            "<p><strong><span style='color:#FF8800;'>1) Location List</span></strong></p>" +
            "<p><span style='line-height: 1.6;'>Here you can add new locations into list. You can see locations into two formation&nbsp;</span></p>" +
            "<p><span>a. <strong>List view</strong></span></p>" +
            "<p><span>b. <strong>Map View</strong></span></p>" +
            "<p><span style='line-height: 1.6;'>You can Re-Arrange Locations in list. Just hold the item in list and drop it into your desired position.</span></p>" +
            "<p><span style='line-height: 1.6;'>Three dot icon on the right side of the each list item. Here you can see list of options</span></p>" +
            "<p><span style='line-height: 1.6;'><strong>a)</strong>&nbsp;<strong>Navigation</strong> - It will navigate you on Google map from your current location to your saved location.</span></p>" +
            "<p><span><strong>b</strong>)&nbsp;<strong>Share</strong> - You can easily share your saved location with anyone using SMS, Email, WhatsApp etc.</span></p>" +
            "<p><span><strong>c)</strong>&nbsp;<strong>Edit and Delete</strong> -&nbsp; You can easily edit and delete your saved location in list.</span></p>" +
            "<p><span><strong>d)</strong>&nbsp;<strong>Reminder</strong> -&nbsp; You can add reminder to any location. It will notify you when you are near to your saved location.Turn Off the reminder when you don&rsquo;t need notification any more.</span></p>" +
            "<p><strong><span style='color:#800000;'>2) Share Location</span></strong></p>" +
            "<p><span>You can easily share your location with anyone at any time. Here you can also search and save location into the location list.</span></p>" +
            "<p><strong><span style='color:#FF8800;'>3) Request Location</span></strong></p>" +
            "<p><span>You can ask location from anyone using SMS, Email, Whatapp etc. It will send one url link requesting their location.&nbsp;</span></p>" +
            "<p><span>When other user will click on the link then It will open the app and ask from him/her to share their location. They will share back their location as url link to you using SMS, Email, Whatapp etc.</span></p>" +
            "<p><span>Just click on the shared link. App show their location on map also allow you to navigate there.</span></p>";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that this fragment's onOptionsItemSelected is called for the Home item.
        setHasOptionsMenu(true);
        // getActivity is non-null here because the fragment is already attached when onCreate
        // runs.
        hostActivity = (FragmentHost) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_guide, container, false);

        // Depends on hostActivity, so onCreate must have run first, which the fragment lifecycle
        // ensures.
        hostActivity.setActionBarTitle(getActivity().getResources().getString(R.string.UserGuide));

        TextView guideTextView = (TextView) view.findViewById(R.id.uUserGuideText);

        // Html.fromHtml turns the markup into styled text, since a TextView does not render raw
        // HTML tags by itself.
        guideTextView.setText(Html.fromHtml(guideHtml));

        return view;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            case android.R.id.home:
                // Home shows screen 14 with no arguments; the result of super is still returned
                // for every item, so this method does not itself report the item as handled.
                hostActivity.showFragment(14, null);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Each call fetches the tracker again; any failure is only printed so it cannot stop
            // the screen.
            Analytics.getDefaultTracker(getActivity()).setScreenName("UserGuideFragment");
            Analytics.getDefaultTracker(getActivity()).send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
