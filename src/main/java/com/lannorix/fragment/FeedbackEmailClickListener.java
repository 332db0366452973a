/*
 * Click handler that puts a fresh bundle with a feedback recipient and a subject line on the
 * settings fragment, then asks the fragment's navigator to show screen 29 with that bundle.
 */
package com.lannorix.fragment;

import android.os.Bundle;
import android.view.View;

import com.lannorix.gen.R;

import app.ratedialog.mail.EmailExtras;

class FeedbackEmailClickListener implements View.OnClickListener
{

    final Settings_fragment fragment;

    @Override
    public void onClick(View view)
    {
        // A new bundle replaces any earlier one on each click.
        fragment.shareBundle = new Bundle();

        fragment.shareBundle.putString(EmailExtras.address, "feedback@waymarks.example");
        // The subject is the localized bug-report string, a space, then the app's version name, so
        // packageInfo must already be loaded (VersionLoaderRunnable sets it) or this line throws.
        fragment.shareBundle.putString(EmailExtras.subject, (new StringBuilder()).append(fragment.getActivity().getResources().getString(R.string.reportBug)).append(" ").append(fragment.packageInfo.versionName).toString());
        fragment.navigator.showFragment(29, fragment.shareBundle);
    }

    FeedbackEmailClickListener(Settings_fragment settings_fragment)
    {
        fragment = settings_fragment;
    }
}
