/*
 * Shows a non-cancelable alert whose title and button labels come from the bundle's MESSAGE,
 * POSITIVE_BUTTON and NEGITIVE_BUTTON strings. The positive button goes to
 * LocationSettingsClickListener with the same bundle, and the negative button only dismisses the
 * alert.
 */
package com.lannorix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

public class AlertDialogHelper {

    public static void showAlert(Activity activity, Bundle bundle) {

        Dialog dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(bundle.getString("MESSAGE")).setCancelable(false)
               .setPositiveButton(
                       bundle.getString("POSITIVE_BUTTON"),
                       new LocationSettingsClickListener(bundle, activity))
                .setNegativeButton(bundle.getString("NEGITIVE_BUTTON"), new DismissClickListener());
        AlertDialog alert = builder.create();
        alert.show();
    }


}
