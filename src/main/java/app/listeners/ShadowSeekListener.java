/*
 * Sends the shadow seek bar's float value to the current text sticker through setShadow while
 * dragging.
 */
package app.listeners;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import world.media.dslr.blur.camera.activities.EditActivity;

public class ShadowSeekListener implements OnSeekChangeListener
{
    public final EditActivity activity;

    public ShadowSeekListener(final EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeeking(final SeekParams seekParams) {
        // Unlike the offset handlers, this goes through setShadow instead of writing shadowRadius
        // and calling invalidate here, so any redraw is up to setShadow.
        this.activity.textSticker.setShadow(seekParams.progressFloat);
    }
    @Override
    public void onStartTrackingTouch(final IndicatorSeekBar indicatorSeekBar) {
    }
    @Override
    public void onStopTrackingTouch(final IndicatorSeekBar indicatorSeekBar) {
    }
}
