/*
 * Stand-in for com.warkiz.widget.IndicatorSeekBar: a SeekBar with float setters/getters (whole
 * steps between min and max, e.g. android:max in layouts) that reports to an OnSeekChangeListener.
 */
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Reports only progress; the library's SeekParams also carries fromUser.
                if (listener != null) listener.onSeeking(new SeekParams(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Rounds to a whole step, unlike the library's IndicatorSeekBar, which can keep fractional
     * progress.
     */
    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    public void setMax(float max) {
        setMax(Math.round(max));
    }

    public void setMin(float min) {
        setMin(Math.round(min));
    }

    public float getProgressFloat() {
        return getProgress();
    }
}
