/*
 * Save button handler that marks the radius dialog as done, updates the reminder service for the
 * dialog's location id, then dismisses the dialog.
 */
package com.lannorix.fragment;

import android.view.View;

class RadiusSaveClickListener implements View.OnClickListener {
    final RadiusSelectionBottomDialogFragment fragment;

    @Override
    public void onClick(View view) {
        fragment.cancelled = true;
        fragment.updateReminderService(fragment.getActivity(), fragment.location.getPositionId());
        fragment.getDialog().dismiss();
    }

    RadiusSaveClickListener(RadiusSelectionBottomDialogFragment fragment) {
        this.fragment = fragment;
    }
}
