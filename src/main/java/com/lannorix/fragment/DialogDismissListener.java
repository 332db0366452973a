/*
 * Click handler that sets the given fragment's cancelled flag to false and only then dismisses
 * that fragment's dialog.
 */
package com.lannorix.fragment;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final RadiusSelectionBottomDialogFragment fragment;
    DialogDismissListener(RadiusSelectionBottomDialogFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.cancelled =false;
        fragment.getDialog().dismiss();
    }
}
