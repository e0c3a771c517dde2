/*
 * Handles the horizontal shadow offset bar, whose range EditActivityInitTask sets to -20..20: it
 * refreshes the radius from the shadow bar, stores its own value as shadowDx and redraws.
 */
package app.listeners;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import app.sticker.text.TextSticker;
import world.media.dslr.blur.camera.activities.EditActivity;

public class ShadowOffsetSeekListener implements OnSeekChangeListener
{
    public final EditActivity activity;

    public ShadowOffsetSeekListener(final EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeeking(final SeekParams seekParams) {
        final TextSticker sticker = this.activity.textSticker;
        // The radius is copied from the shadow bar so the sticker keeps the radius shown there.
        sticker.shadowRadius = this.activity.shadowSeekBar.getProgressFloat();
        sticker.shadowDx = seekParams.progressFloat;
        sticker.invalidate();
    }

    @Override
    public void onStartTrackingTouch(final IndicatorSeekBar indicatorSeekBar) {
    }

    @Override
    public void onStopTrackingTouch(final IndicatorSeekBar indicatorSeekBar) {
    }
}
