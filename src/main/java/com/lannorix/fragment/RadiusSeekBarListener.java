/*
 * Seek-bar listener for the radius dialog: while the thumb moves it updates the label and the
 * fragment's pending radius, and when the drag ends it stores a radius of at least 1 km and
 * redraws the circle around the fragment's saved latitude and longitude.
 */
package com.lannorix.fragment;

import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

class RadiusSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final RadiusSelectionBottomDialogFragment fragment;
    final SeekBar seekBar;
    final TextView label;

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        label.setText((new StringBuilder()).append("Reminds when you are within ").append(progress).append(" KM radius").toString());
        // pendingRadiusKm follows every move, while radiusKm changes only when the drag ends.
        fragment.pendingRadiusKm = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        // Reads the bar held by this listener, not the callback argument.
        fragment.radiusKm = seekBar.getProgress();
        // Zero is raised to 1 so the drawn circle is never empty; releasing at 0 gives radiusKm 1
        // and a 1000 m circle.
        if (fragment.radiusKm < 1) {
            fragment.radiusKm = 1;
        }

        // Writing the clamped value back moves the thumb, and if it changed, onProgressChanged
        // runs again so the label and pendingRadiusKm show 1 as well.
        seekBar.setProgress(fragment.radiusKm);

        // Radius in metres
        int radiusMetres = seekBar.getProgress() * 1000;
        // Progress is in kilometres, so a bar value of 5 draws a 5000 m circle.
        fragment.drawRadius(new LatLng(fragment.latitude, fragment.longitude), radiusMetres);
    }

    RadiusSeekBarListener(RadiusSelectionBottomDialogFragment fragment, SeekBar seekBar, TextView label) {
        this.fragment = fragment;
        this.seekBar = seekBar;
        this.label = label;
    }
}
