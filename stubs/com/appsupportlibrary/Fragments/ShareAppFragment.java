// Stand-in for com.appsupportlibrary.Fragments.ShareAppFragment (the maker's "app support"
// library, not served): entries that share the app through an ACTION_SEND chooser, with the
// texts and links under app.ratedialog.share.ShareKeys. Views are built in code.
package com.appsupportlibrary.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import app.ratedialog.share.ShareKeys;

public class ShareAppFragment extends Fragment {

    public ShareAppFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String message = args.getString(ShareKeys.messageKey, "");
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(24, 24, 24, 24);
        addEntry(root, "Share with friends", message, args.getString(ShareKeys.linkKey));
        addEntry(root, "Share on Google+", args.getString(ShareKeys.gPlusKey, message), args.getString(ShareKeys.urlKey));
        addEntry(root, "Share the web link", message, args.getString(ShareKeys.webKey));
        return root;
    }

    private void addEntry(LinearLayout root, final String label, final String message, final String link) {
        Button button = new Button(getActivity());
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, link == null ? message : message + "\n" + link);
                startActivity(Intent.createChooser(share, label));
            }
        });
        root.addView(button);
    }
}
