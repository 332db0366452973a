/*
 * Keeps the distance label and the settings' selectedKm in step with a distance SeekBar, and does
 * not let a release rest at zero.
 */
package com.lannorix.fragment;

import android.widget.SeekBar;
import android.widget.TextView;

class DistanceSeekListener implements SeekBar.OnSeekBarChangeListener {

    final SeekBar seekBar;
    final Settings_fragment settings;
    final TextView label;

    DistanceSeekListener(Settings_fragment settings, SeekBar seekBar, TextView label) {
        this.settings = settings;
        this.seekBar = seekBar;
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar,final int progress, boolean fromUser) {
        label.setText(progress + " Km");
        settings.selectedKm = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Raising 0 to 1 calls setProgress, which fires onProgressChanged again, so the label
        // reads 1 Km and selectedKm becomes 1.
        int progress = this.seekBar.getProgress();
        if (progress < 1) {
            progress = 1;
        }
        this.seekBar.setProgress(progress);

    }
}
