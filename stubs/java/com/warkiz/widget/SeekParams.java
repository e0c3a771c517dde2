/* Stand-in for IndicatorSeekBar's change report (com.warkiz.widget.SeekParams). */
package com.warkiz.widget;

public class SeekParams {
    public final int progress;
    public final float progressFloat;

    SeekParams(int progress) {
        this.progress = progress;
        this.progressFloat = progress;
    }
}
