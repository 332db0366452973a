/*
 * Shows a snackbar with the noAddressFound message; getResources() and getActivity() need the
 * fragment to be attached when this runs.
 */
package com.lannorix.fragment;

import com.lannorix.gen.R;
import com.lannorix.util.AppUtils;

class ShareLocationNoAddressRunnable implements Runnable {

    final ShareLocation location;

    ShareLocationNoAddressRunnable(ShareLocation location) {
        this.location = location;
    }

    @Override
    public void run() {
        String errorMessage = location.getResources().getString(R.string.noAddressFound);
        AppUtils.showSnackbar(location.getActivity(), errorMessage);
    }
}
