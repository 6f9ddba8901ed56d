// Stand-in for TickSeekBar's OnSeekChangeListener (com.warkiz.tickseekbar), a UI library that the
// registry does not serve.
package com.warkiz.tickseekbar;

public interface OnSeekChangeListener {

    /**
     * Called whenever the progress changes, by touch or by setProgress.
     */
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(TickSeekBar seekBar);

    void onStopTrackingTouch(TickSeekBar seekBar);
}
