/*
 * On a shadow colour change, copies the radius, both offsets and the colour from the activity's
 * three shadow bars and colour picker onto the current text sticker, then redraws it.
 */
package app.listeners;

import app.sticker.text.TextSticker;
import world.media.dslr.blur.camera.activities.EditActivity;
import world.media.dslr.blur.camera.z_lanradex.textsticker.colorpicker.OnColorChangedListener;

public class TextColorChangedListener implements OnColorChangedListener
{
    public final EditActivity activity;

    public TextColorChangedListener(final EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorChanged(final int color) {
        final TextSticker sticker = this.activity.textSticker;
        sticker.shadowRadius = this.activity.shadowSeekBar.getProgressFloat();
        sticker.shadowDx = this.activity.shadowDxSeekBar.getProgressFloat();
        sticker.shadowDy = this.activity.shadowDySeekBar.getProgressFloat();
        // All four shadow values are re-read together so the sticker reflects the whole panel, not
        // just the changed colour.
        sticker.shadowColor = this.activity.shadowColorPicker.getColor();
        sticker.invalidate();
    }
}
