/*
 * Click handler that checks storage and location permissions and either shows a toast saying all
 * are granted or hands the settings fragment a text list of the missing ones together with how
 * many there are.
 */
package com.lannorix.fragment;

import android.view.View;
import android.widget.Toast;

import com.lannorix.gen.R;
import com.lannorix.util.AppUtils;

class PermissionCheckClickListener implements View.OnClickListener {

    final Settings_fragment fragment;

    @Override
    public void onClick(View view)  {
        Boolean storagePermissionEnabled = false;
        Boolean locationEnabled = false;
        // resultBuilder gets one dash-prefixed line per missing permission and missingPermission
        // counts them, so the count ends at 0, 1 or 2.
        StringBuilder resultBuilder = new StringBuilder(100);
        int missingPermission = 0;

        if(AppUtils.hasStoragePermission(fragment.getActivity())) {
            storagePermissionEnabled = true;
        }


        if(AppUtils.hasLocationPermission(fragment.getActivity())) {
            locationEnabled = true;
        }

        // The storage entry ends with a blank line so that a following location entry starts on
        // its own line.
        if (!AppUtils.hasStoragePermission(fragment.getActivity())) {


            resultBuilder.append("-");
            resultBuilder.append(" "+fragment.getActivity().getResources().getString(R.string.external_storage_column)+"\n\n");
            missingPermission++;
        }

        if(!AppUtils.hasLocationPermission(fragment.getActivity())) {

            resultBuilder.append("-"+fragment.getActivity().getResources().getString(R.string.location_permission_column));
            missingPermission++;
        }


        // Example: storage granted and location denied gives the text "-" plus the location label,
        // with a count of 1, passed to showPermissionRationale.
        if (storagePermissionEnabled&&locationEnabled) {
            Toast.makeText(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.all_permission_enabled), Toast.LENGTH_SHORT).show();

        } else {
            // Concatenating with an empty string turns the builder into its text.
            fragment.showPermissionRationale(resultBuilder + "", missingPermission);
        }
    }

    PermissionCheckClickListener(Settings_fragment settingsFragment) {
        this.fragment = settingsFragment;
    }
}
