/*
 * Maps the font size seek bar onto the current text sticker's size ratio and redraws the sticker
 * while dragging.
 */
package app.listeners;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import world.media.dslr.blur.camera.activities.EditActivity;

public class FontSizeSeekListener implements OnSeekChangeListener
{
    public final EditActivity activity;

    public FontSizeSeekListener(final EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeeking(final SeekParams seekParams) {
        // progressFloat is scaled by 3/1000, so a progress of 100 gives a ratio of 0.3 and a
        // progress of 1000 gives 3.0.
        this.activity.textSticker.getFont().sizeRatio = seekParams.progressFloat * 3.0f / 1000.0f;
        this.activity.textSticker.invalidate();
    }
    @Override
    public void onStartTrackingTouch(final IndicatorSeekBar indicatorSeekBar) {
    }
    @Override
    public void onStopTrackingTouch(final IndicatorSeekBar indicatorSeekBar) {
    }
}
