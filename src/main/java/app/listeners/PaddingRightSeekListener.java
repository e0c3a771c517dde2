/*
 * Passes the right padding seek bar's integer progress to the current text sticker on every drag
 * step.
 */
package app.listeners;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import world.media.dslr.blur.camera.activities.EditActivity;

public class PaddingRightSeekListener implements OnSeekChangeListener
{
    public final EditActivity activity;

    public PaddingRightSeekListener(final EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeeking(final SeekParams seekParams) {
        // The value goes in unscaled, in whatever units setPaddingRight expects; this handler
        // makes no invalidate call of its own.
        this.activity.textSticker.setPaddingRight(seekParams.progress);
    }
    @Override
    public void onStartTrackingTouch(final IndicatorSeekBar indicatorSeekBar) {
    }
    @Override
    public void onStopTrackingTouch(final IndicatorSeekBar indicatorSeekBar) {
    }
}
