package app.sticker.text;

import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;

/**
 * The look of a text sticker: font, size as a fraction of the sticker's width, colour, and an
 * optional gradient or file texture that replaces the colour.
 */
public class TextStyle {
    /**
     * This must name an assets/fonts file without ".ttf", as TypefaceProvider loads it that way.
     */
    public String fontName = "Basic 1";
    public int fontStyle = Typeface.NORMAL;
    /**
     * On a sticker 720 px wide, 0.1 gives text 72 px in size.
     */
    public float sizeRatio = 0.1f;
    public int color = Color.WHITE;
    public String[] gradientColors;
    public String gradientType = "Linear";
    public String gradientOrientation = "Horizontal";
    public String texturePath;
    public int textureTileCount = 4;
    public Shader.TileMode textureTileMode = Shader.TileMode.REPEAT;
}
