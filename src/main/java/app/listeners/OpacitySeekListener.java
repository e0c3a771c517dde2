/*
 * Converts the opacity seek bar position into an alpha value on the current text sticker and
 * redraws it.
 */
package app.listeners;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import world.media.dslr.blur.camera.activities.EditActivity;

public class OpacitySeekListener implements OnSeekChangeListener
{
    public final EditActivity activity;

    public OpacitySeekListener(final EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeeking(final SeekParams seekParams) {
        // A 0..100 percent becomes 0..255 with integer division; 50 gives 127 (12750 / 100) and
        // 100 gives 255.
        this.activity.textSticker.setOpacity(seekParams.progress * 255 / 100);
        this.activity.textSticker.invalidate();
    }

    @Override
    public void onStartTrackingTouch(final IndicatorSeekBar indicatorSeekBar) {
    }

    @Override
    public void onStopTrackingTouch(final IndicatorSeekBar indicatorSeekBar) {
    }
}
