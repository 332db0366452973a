/*
 * Shows a non-cancelable alert for a push that carries a redirect, using the NODE_* keys stored by
 * MyGcmListenerService. The positive button is labeled with NODE_RedirectBtnName and opens
 * NODE_RedirectUrl through RedirectClickListener. The "later" and "no thanks" buttons both toast
 * NODE_NoActionMsg and dismiss the alert, so they behave the same.
 */
package com.lannorix.gen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class PushDialog {

    public static void showRedirectDialog(Context context, Bundle bundle) {

        String message = bundle.getString("NODE_MSG");
        String redirectName = bundle.getString("NODE_RedirectBtnName");
        String redirectUrl = bundle.getString("NODE_RedirectUrl");
        String noActionMessage = bundle.getString("NODE_NoActionMsg");

        Dialog dia = new Dialog(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Because the alert is not cancelable, back presses and outside taps are ignored and one
        // of the three buttons must be pressed.
        builder
                .setMessage(message)
                .setTitle("Pin Locations")
                .setIcon(context.getApplicationInfo().icon)
                .setCancelable(false)
                .setPositiveButton(redirectName, new RedirectClickListener(context, redirectUrl))
                .setNeutralButton(context.getResources().getString(R.string.later), new LaterListener(context, noActionMessage))
                .setNegativeButton(context.getResources().getString(R.string.noThanks), new NoThanksListener(context, noActionMessage));
        AlertDialog alert = builder.create();
        alert.show();

    }
}
