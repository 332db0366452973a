/*
 * Hides the terms page's progress bar once a page finishes loading and keeps the WebView on the
 * page it loaded.
 */
package com.lannorix.fragment;

import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AppTermsWebViewClient extends WebViewClient {
    final AppTermsFragment fragment;

    AppTermsWebViewClient(AppTermsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, WebResourceRequest request) {

        // Returning true tells the WebView that the app handled the link, and nothing opens it, so
        // tapped links are not followed.
        super.shouldOverrideUrlLoading(webview, request);
        return true;
    }
}
