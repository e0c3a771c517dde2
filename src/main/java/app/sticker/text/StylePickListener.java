package app.sticker.text;

/**
 * What the font, preset, texture and gradient lists report when an item is picked.
 */
public interface StylePickListener {
    void onFontPicked(String fontName);

    void onPresetPicked(int color);

    /**
     * TextStyleCallback passes 0 to setshader for colour and gradient picks.
     */
    void onShapePicked(int textureResId);

    void onGradientPicked(String[] colors, String type, String orientation);
}
