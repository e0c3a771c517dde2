/*
 * Routes picks from the four style lists to the TextStyle of EditActivity.textSticker, the sticker
 * the editor acts on. A preset colour clears any gradient. A texture pick also clears the gradient
 * but keeps the colour.
 */
package app.listeners;

import app.sticker.text.StylePickListener;
import app.sticker.text.TextSticker;
import world.media.dslr.blur.camera.activities.EditActivity;

/**
 * Applies a font, preset colour, texture or gradient pick to the sticker being edited. A colour,
 * texture or gradient replaces the fill the others set.
 */
public class TextStyleCallback implements StylePickListener {
    public final EditActivity activity;

    public TextStyleCallback(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFontPicked(String fontName) {
        activity.textSticker.getFont().fontName = fontName;
        // Only the name changes here; the sticker is redrawn so the new font shows.
        activity.textSticker.invalidate();
    }

    @Override
    public void onPresetPicked(int color) {
        TextSticker sticker = activity.textSticker;
        sticker.getFont().color = color;
        // Dropping the gradient colours and passing 0 to setshader is what lets the plain colour
        // show again.
        sticker.getFont().gradientColors = null;
        sticker.setshader(0);
    }

    @Override
    public void onShapePicked(int textureResId) {
        activity.textSticker.getFont().gradientColors = null;
        activity.textSticker.setshader(textureResId);
    }

    @Override
    public void onGradientPicked(String[] colors, String type, String orientation) {
        TextSticker sticker = activity.textSticker;
        // The array is stored as the adapter split it, so type and orientation travel with the
        // colours.
        sticker.getFont().gradientColors = colors;
        sticker.getFont().gradientType = type;
        sticker.getFont().gradientOrientation = orientation;
        sticker.setshader(0);
    }
}
