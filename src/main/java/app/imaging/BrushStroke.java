/*
 * Pairs a drawing path with the unscaled width used to stroke it.
 */
package app.imaging;

import android.graphics.Path;

public class BrushStroke
{
    public Path path = new Path();
    public int width;
    public BrushStroke(int width)
    {
        this.width = width;
    }
}
