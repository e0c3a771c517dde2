/*
 * Produces blurred and resized copies of bitmaps. The constructor stores the source bitmap and a
 * Context. applyBlur copies the source, resizes it, runs a RenderScript Gaussian blur into a
 * second bitmap, and publishes the result in the public blurredBitmap field, so callers read that
 * field after the call. scaleBitmap is a static helper that does not touch instance state.
 */
package app.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BitmapBlurrer
{
    public Bitmap blurredBitmap;
    public Context context;
    public Bitmap sourceBitmap;
    public int scaledWidth, scaledHeight;

    public BitmapBlurrer(Bitmap sourceBitmap, Context context)
    {
        this.sourceBitmap = sourceBitmap;
        this.context = context;
    }

    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight)
    {
        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();
        Matrix m = new Matrix();

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = null;
        // The float casts keep the ratios fractional: scaling 400x200 to 200x100 gives factors 0.5
        // and 0.5, where integer division would give 0.
        m.postScale((float) newWidth / width, (float) newHeight / height);
        resizedBitmap = Bitmap.createBitmap(
                bitmapToScale, 0, 0, width, height, m, false);

        return resizedBitmap;
    }

    /**
     * Takes height before width. RenderScript's blur accepts radii above 0 up to 25. Any exception
     * in the try, including one from an out-of-range radius, leaves the blurredBitmap field
     * pointing at the unblurred source.
     */
    public void applyBlur(int radius, int imageHeight, int imageWidth)
    {
        try {
            Bitmap bitmapToBlur = sourceBitmap.copy(sourceBitmap.getConfig(), true);
            scaledHeight = imageHeight;
            scaledWidth = imageWidth;
            Bitmap workingBitmap = Bitmap.createScaledBitmap(bitmapToBlur,
                    Math.round(imageWidth * (1.0f)),
                    Math.round(scaledHeight * (1.0f)), false
            );
            Bitmap blurredBitmap = Bitmap.createBitmap(workingBitmap);
            RenderScript rs = RenderScript.create(context);
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation tmpIn = Allocation.createFromBitmap(rs, workingBitmap);
            Allocation tmpOut = Allocation.createFromBitmap(rs, blurredBitmap);
            theIntrinsic.setRadius(radius);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            tmpOut.copyTo(blurredBitmap);
            this.blurredBitmap = blurredBitmap;
            tmpIn.destroy();
            tmpOut.destroy();
            theIntrinsic.destroy();
            rs.destroy();
        }catch (Exception ignore){blurredBitmap = sourceBitmap;}
    }
}
