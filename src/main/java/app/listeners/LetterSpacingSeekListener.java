/*
 * Applies the letter spacing seek bar to the current text sticker on every drag step and redraws
 * it.
 */
package app.listeners;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import world.media.dslr.blur.camera.activities.EditActivity;

public class LetterSpacingSeekListener implements OnSeekChangeListener
{
    public final EditActivity activity;

    public LetterSpacingSeekListener(final EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeeking(final SeekParams seekParams) {
        // The integer progress is passed unchanged, so the sticker receives whatever range the
        // seek bar is set up with.
        this.activity.textSticker.setLetterSpacing(seekParams.progress);
        this.activity.textSticker.invalidate();
    }
    @Override
    public void onStartTrackingTouch(final IndicatorSeekBar indicatorSeekBar) {
    }
    @Override
    public void onStopTrackingTouch(final IndicatorSeekBar indicatorSeekBar) {
    }
}
