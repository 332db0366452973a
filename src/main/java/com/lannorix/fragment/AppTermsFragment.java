package com.lannorix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lannorix.gen.R;

/**
 * Screen 22: the privacy policy, shipped with the app as an HTML string, shown in a WebView. The
 * progress bar stays until AppTermsWebViewClient sees the page finish.
 */
public class AppTermsFragment extends Fragment {

    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_terms, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.uTermsProgressBar);
        WebView webView = (WebView) view.findViewById(R.id.uTermsWebView);
        webView.setWebViewClient(new AppTermsWebViewClient(this));
        webView.loadDataWithBaseURL(null, getString(R.string.privacy_policy_html), "text/html", "UTF-8", null);
        return view;
    }
}
