/*
 * Closes the alert dialog and finishes its activity when the TimerAlertDialog argument is
 * RequestPosition or RequestAccepted, compared ignoring case; any other value leaves both open.
 */
package com.lannorix.fragment;

import android.view.View;

class AlertShowDismissListener implements View.OnClickListener {

    final AlertShow_location showLocation;

    AlertShowDismissListener(AlertShow_location showLocation) {
        this.showLocation = showLocation;
    }

    @Override
    public void onClick(View v) {
        if (showLocation.args.getString("TimerAlertDialog").equalsIgnoreCase("RequestPosition")
                || showLocation.args.getString("TimerAlertDialog").equalsIgnoreCase("RequestAccepted")) {
            showLocation.getDialog().dismiss();
            showLocation.getActivity().finish();
        }
    }
}
