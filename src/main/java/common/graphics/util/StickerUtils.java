package common.graphics.util;

import android.graphics.RectF;

/**
 * Geometry shared by the sticker views.
 */
public class StickerUtils {

    /**
     * Moves the rect so its centre turns by degrees (clockwise on screen, like Canvas.rotate)
     * about (centerX, centerY); its size stays, so a handle drawn in it stays upright.
     */
    public static void rotateRect(RectF rect, float centerX, float centerY, float degrees) {
        double radians = Math.toRadians(degrees);
        float dx = rect.centerX() - centerX;
        float dy = rect.centerY() - centerY;
        // A standard 2D rotation of the offset. A centre 10 px right of the pivot, turned 90
        // degrees, ends 10 px below it (dx 10, dy 0 gives x 0, y 10).
        float x = (float) (dx * Math.cos(radians) - dy * Math.sin(radians));
        float y = (float) (dx * Math.sin(radians) + dy * Math.cos(radians));
        rect.offset(x - dx, y - dy);
    }
}
