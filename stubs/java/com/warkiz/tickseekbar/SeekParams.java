// Stand-in for TickSeekBar's SeekParams (com.warkiz.tickseekbar), a UI library that the registry
// does not serve: what OnSeekChangeListener.onSeeking reports.
package com.warkiz.tickseekbar;

public class SeekParams {

    public TickSeekBar seekBar;
    public int progress;
    public float progressFloat;
    /** True when the change came from the user's touch, false for setProgress. */
    public boolean fromUser;

    SeekParams(TickSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
