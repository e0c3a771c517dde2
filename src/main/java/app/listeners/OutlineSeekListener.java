/*
 * Handles the vertical shadow offset bar: it copies the current radius from the shadow bar, stores
 * its own value as the sticker's shadowDy and redraws.
 */
package app.listeners;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import app.sticker.text.TextSticker;
import world.media.dslr.blur.camera.activities.EditActivity;

public class OutlineSeekListener implements OnSeekChangeListener
{
    public final EditActivity activity;

    public OutlineSeekListener(final EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeeking(final SeekParams seekParams) {
        System.out.println("progx---------" + seekParams.progressFloat);
        final TextSticker sticker = this.activity.textSticker;
        // The radius is read from the shadow bar each time, so moving only this bar still keeps
        // the sticker's radius in step with that bar.
        sticker.shadowRadius = this.activity.shadowSeekBar.getProgressFloat();
        sticker.shadowDy = seekParams.progressFloat;
        sticker.invalidate();
    }
    @Override
    public void onStartTrackingTouch(final IndicatorSeekBar indicatorSeekBar) {
    }
    @Override
    public void onStopTrackingTouch(final IndicatorSeekBar indicatorSeekBar) {
    }
}
