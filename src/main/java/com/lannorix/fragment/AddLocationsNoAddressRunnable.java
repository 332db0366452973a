/*
 * Shows a snackbar with the noAddressFound message; it reads the fragment's resources and
 * activity, so the fragment must be attached when this runs.
 */
package com.lannorix.fragment;

import com.lannorix.gen.R;
import com.lannorix.util.AppUtils;

class AddLocationsNoAddressRunnable implements Runnable {

    final AddLocationsFragment fragment;

    AddLocationsNoAddressRunnable(AddLocationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        String errorMessage = fragment.getResources().getString(R.string.noAddressFound);
        AppUtils.showSnackbar(fragment.getActivity(), errorMessage);

    }
}
