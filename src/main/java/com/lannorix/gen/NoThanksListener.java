/*
 * Dialog button handler that shows the given message as a long toast and then dismisses the
 * dialog. PushDialog attaches it to the "no thanks" button with the push's no-action message.
 */
package com.lannorix.gen;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

final class NoThanksListener implements DialogInterface.OnClickListener {
    final Context context;
    final String message;

    NoThanksListener(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        dialog.dismiss();
    }
}
