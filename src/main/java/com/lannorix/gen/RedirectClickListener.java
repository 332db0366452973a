/*
 * Positive-button handler that opens the stored URL with an ACTION_VIEW intent and then dismisses
 * the dialog. This URL may be the store address substituted for "Update" pushes. Launch failures,
 * such as no app able to handle the URL, are caught and printed, so the dialog still closes.
 */
package com.lannorix.gen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class RedirectClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final String url;

    RedirectClickListener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.dismiss();
    }
}
