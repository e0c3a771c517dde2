/*
 * Applies the line spacing seek bar to the current text sticker while dragging and redraws it.
 */
package app.listeners;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import world.media.dslr.blur.camera.activities.EditActivity;

public class LineSpacingSeekListener implements OnSeekChangeListener
{
    public final EditActivity activity;

    public LineSpacingSeekListener(final EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSeeking(final SeekParams seekParams) {
        // Integer progress is doubled before use, so a progress of 15 sets a line spacing of 30.
        this.activity.textSticker.setLineSpacing(seekParams.progress * 2);
        this.activity.textSticker.invalidate();
    }
    @Override
    public void onStartTrackingTouch(final IndicatorSeekBar indicatorSeekBar) {
    }
    @Override
    public void onStopTrackingTouch(final IndicatorSeekBar indicatorSeekBar) {
    }
}
