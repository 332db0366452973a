/*
 * Click handler for a location-request dialog. It closes the dialog, URL-encodes the text typed in
 * the drawer's titleEdit field, and builds a message with a request link that carries that text as
 * the msg parameter. The message is passed to AppUtils.shareText with the drawer's activity.
 */
package com.lannorix.fragment;

import android.app.Dialog;
import android.view.View;

import com.lannorix.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class ShareLocationListener implements View.OnClickListener {
    final NavFragmentDrawer drawer;
    final Dialog dialog;

    ShareLocationListener(NavFragmentDrawer navFragmentDrawer, Dialog requestDialog) {
        drawer = navFragmentDrawer;
        dialog = requestDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        String name = drawer.titleEdit.getText().toString();
        try {
            // URLEncoder turns spaces into "+", so "Meet me" becomes "Meet+me". If encoding fails,
            // name is null and the link carries "null".
            name = URLEncoder.encode(name, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            name = null;
        }
        String message = "Your Friend" + " ask for your current position. Click on the following link to share your position.";
        // The fixed name "Your Friend" becomes "Your%20Friend" in the link.
        String url = "https://location-share.example/?p=request_location" + "&name=" + "Your Friend".replaceAll(" ", "%20") +
                "&msg=" + name;
        message = message + "\n \n" + url;
        AppUtils.shareText(drawer.getActivity(), message, 0);
        dialog.dismiss();
    }
}
