/*
 * Loads typefaces from the assets fonts folder, caching one base typeface per name. It derives the
 * requested style from that base on each call, and lists a category's fonts by file-name prefix.
 */
package app.sticker.text;

import android.content.Context;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fonts shipped as assets/fonts/"Category N".ttf, loaded once each.
 */
public class TypefaceProvider {
    public final Context context;
    /**
     * Keyed by font name only; styles are not cached, so each call builds a new styled typeface.
     */
    public final HashMap<String, Typeface> typefaces = new HashMap<>();

    public TypefaceProvider(Context context) {
        this.context = context;
    }

    public Typeface getTypeface(String fontName, int style) {
        Typeface typeface = typefaces.get(fontName);
        if (typeface == null) {
            // A name with no matching asset makes createFromAsset throw RuntimeException, and
            // nothing is cached for it.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + ".ttf");
            typefaces.put(fontName, typeface);
        }
        return Typeface.create(typeface, style);
    }

    /** The font names of a category, e.g. "Basic 1" and "Basic 2" for "Basic". */
    public List<String> getFontNames(String category) {
        List<String> names = new ArrayList<>();
        try {
            for (String file : context.getAssets().list("fonts")) {
                // The trailing space keeps "Basic" from matching "Basic2 x.ttf". "Basic 1.ttf"
                // yields "Basic 1". Each match is assumed to end in .ttf. An IOException leaves
                // the names found so far.
                if (file.startsWith(category + " ")) {
                    names.add(file.substring(0, file.length() - ".ttf".length()));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return names;
    }
}
