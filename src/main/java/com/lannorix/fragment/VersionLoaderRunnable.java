/*
 * Reads this app's package info, keeps it on the settings fragment and shows its version name in
 * the fragment's version label.
 */
package com.lannorix.fragment;

import android.content.pm.PackageManager;

class VersionLoaderRunnable implements Runnable
{
    final Settings_fragment fragment;

    @Override
    public void run()
    {

        try
        {
            PackageManager pm = fragment.getActivity().getPackageManager();
            // Flags of 0 ask for the basic info only; the packageInfo stored here is later read
            // for the feedback email subject.
            fragment.packageInfo = pm.getPackageInfo(fragment.getActivity().getPackageName(), 0);
            fragment.appVersionText.setText((new StringBuilder()).append("App version ").append(fragment.packageInfo.versionName).toString());
        }
        catch(Exception exception)
        {
            // Any failure, including a fragment with no activity, is only printed and leaves the
            // label as it was.
            exception.printStackTrace();
        }
    }


    VersionLoaderRunnable(Settings_fragment settingsFragment)
    {
        fragment = settingsFragment;
    }
}
