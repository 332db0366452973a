/*
 * Handles the alert's confirm button using the last known location in Config.lastLocation. For
 * RequestPosition it shares a text with the sender name and a link carrying that location, then
 * closes the dialog and the activity. For RequestAccepted it opens directions from that location
 * to the friend's coordinates and closes only the dialog.
 */
package com.lannorix.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lannorix.gen.R;
import com.lannorix.util.AppUtils;
import com.lannorix.util.Config;

class AlertShowLocationClickListener implements View.OnClickListener {

    final AlertShow_location showLocation;

    AlertShowLocationClickListener(AlertShow_location showLocation) {
        this.showLocation = showLocation;
    }

    @Override
    public void onClick(View v) {
        // Without a known location the click does nothing and the dialog stays open.
        if (Config.lastLocation == null) {
            return;
        }

        if (showLocation.args.getString("TimerAlertDialog").equalsIgnoreCase("RequestPosition")) {
            String name = AppUtils.getDefaultSenderName(showLocation.getActivity());
            String content = name + " " + showLocation.getResources().getString(R.string.positionSharedMsg);
            // The name is percent-encoded. For example, "A B" becomes "A%20B" and "A&B" becomes
            // "A%26B".
            content = content + "\n \n" + "https://www.mapshare.example/?p=accepted_location" + "&name=" + Uri.encode(name)
                    + "&lat=" + Config.lastLocation.getLatitude() + "&long=" + Config.lastLocation.getLongitude();
            AppUtils.shareText(showLocation.getActivity(), content,0);
            showLocation.getDialog().dismiss();
            showLocation.getActivity().finish();
        } else if (showLocation.args.getString("TimerAlertDialog").equalsIgnoreCase("RequestAccepted")) {
            Double lat = Config.lastLocation.getLatitude();
            Double lng = Config.lastLocation.getLongitude();
            // Coordinates are appended as Double strings, for example saddr=12.5,77.25, with the
            // friend's pair as daddr.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr=" + lat + "," + lng + "&daddr=" + showLocation.friendLatitude
                            + "," + showLocation.friendLongitude));
            // The explicit class name sends the intent only to the Google Maps app's activity, not
            // to a chooser.
            intent.setClassName("com.google.android.apps.maps",
                    "com.google.android.maps.MapsActivity");
            showLocation.startActivity(intent);
            showLocation.getDialog().dismiss();
        }
    }
}
