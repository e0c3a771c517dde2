/*
 * Renders a square zoom preview of the area under the brush on a background thread. The
 * constructor takes a mutable copy of the source bitmap and holds the caller's stroke lists and
 * paints. doInBackground draws the erase strokes, then the normal strokes, then a brush circle
 * onto that copy, and crops a square around the touch point. onPostExecute hands the crop to the
 * BlurActivity preview view.
 */
package app.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import world.media.dslr.blur.camera.R;
import world.media.dslr.blur.camera.activities.BlurActivity;
import world.media.dslr.blur.camera.ui.DrawingView;

public class ImageCreatorTask extends AsyncTask<View, Void, Bitmap>
{
    public Bitmap sourceBitmap;
    public DrawingView.ImageAvailableListener activity;
    public ArrayList<BrushStroke> strokes, eraseStrokes;
    public Paint strokePaint;
    public Paint circlePaint, eraseStrokePaint;
    public Context context;
    public int centerX, centerY;
    public int brushSize;
    public float widthScale;
    /**
     * Shared by all instances. It is set at the start of each render and cleared on success or on
     * any caught exception.
     */
    public static boolean rendering;
    public ImageCreatorTask(Bitmap sourceBitmap, DrawingView.ImageAvailableListener activity,
                            Context context, int centerX, int centerY,
                            Paint blurredBitMapPaint, Paint strokePaint, Paint eraseStrokePaint,
                            ArrayList<BrushStroke> strokes, ArrayList<BrushStroke> eraseStrokes, int brushSize, Paint circlePaint)
    {
        this.activity = activity;
        this.context = context;
        this.centerX = centerX;
        try
        {

            // Makes a mutable copy for the canvas; on failure sourceBitmap becomes null and
            // doInBackground returns null.
            this.sourceBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
            this.strokes = strokes;
            this.strokePaint = strokePaint;
            this.eraseStrokes = eraseStrokes;
            this.eraseStrokePaint = eraseStrokePaint;
            this.centerY = centerY;
            this.brushSize = brushSize;
            this.circlePaint = circlePaint;
            // Brush widths and sizes are multiplied by this dimension to turn them into pixels. If
            // this call throws, sourceBitmap is nulled even though the copy succeeded, so the task
            // renders nothing.
            widthScale = context.getResources().getDimension(R.dimen.brush_store_width);
        }catch (RuntimeException e)
        {
            this.sourceBitmap = null;
            Log.e("ImageCreatorAsyncTask", "ImageCreatorAsyncTask: ");
        }
    }

    @Override
    public Bitmap doInBackground(View... params)
    {
        Bitmap bmp = null;
        try {
            if(sourceBitmap != null)
            {
                rendering = true;
                Canvas canvas = new Canvas(sourceBitmap);
                Paint eraseStrokePaint = this.eraseStrokePaint;
                try {
                    // The lists are the caller's live objects. A ConcurrentModificationException
                    // from a list changing mid-loop stops the rest of that pass, and drawing goes
                    // on with the next step. Each width is scaled, so width 10 with widthScale 2.0
                    // draws at 20 px.
                    for (BrushStroke stroke : eraseStrokes) {
                        eraseStrokePaint.setStrokeWidth(stroke.width * widthScale);
                        canvas.drawPath(stroke.path, eraseStrokePaint);
                    }
                }catch (ConcurrentModificationException e){}
                try
                {
                    Paint strokePaint = this.strokePaint;
                    for (BrushStroke stroke : strokes) {
                        strokePaint.setStrokeWidth(stroke.width * widthScale);
                        canvas.drawPath(stroke.path, strokePaint);
                    }
                }catch (ConcurrentModificationException e){}
                // The radius is half the scaled brush size: brushSize 30 with widthScale 2.0 gives
                // 30 px, centred on the touch point before it is clamped.
                canvas.drawCircle(centerX, centerY, ((brushSize * widthScale) / 2), circlePaint);

                Bitmap loadedBitmap = this.sourceBitmap;
                if(loadedBitmap == null)
                return null;
                // Keep the square preview window inside the bitmap bounds
                int totalWidth = (int) context.getResources().getDimension(R.dimen.preivew_width);
                // With totalWidth 200 on a 1000x800 bitmap, centerX 950 becomes 900 and centerY 20
                // becomes 100, giving a crop at X 800, Y 0. The clamps overwrite the centerX and
                // centerY fields.
                if (centerX + (totalWidth / 2) > loadedBitmap.getWidth())
                    centerX = loadedBitmap.getWidth() - (totalWidth / 2);
                if (centerX < totalWidth / 2)
                    centerX = (totalWidth / 2);
                if (centerY < totalWidth / 2)
                    centerY = totalWidth / 2;
                if (centerY + (totalWidth / 2) > loadedBitmap.getHeight())
                    centerY = loadedBitmap.getHeight() - (totalWidth / 2);

                int X = centerX - (totalWidth / 2);
                int Y = centerY - (totalWidth / 2);

                // If the bitmap is narrower or shorter than totalWidth, X or Y goes negative here.
                // createBitmap then throws, and the outer catch turns that into a null result.
                if (X + totalWidth > loadedBitmap.getWidth())
                {
                    X = loadedBitmap.getWidth() - totalWidth;
                }
                if (Y + totalWidth > loadedBitmap.getHeight())
                {
                    Y = loadedBitmap.getHeight() - totalWidth;
                }
                bmp = Bitmap.createBitmap(loadedBitmap,
                        X, Y,
                        totalWidth, totalWidth);

                // The catch below clears it as well, so a failed render does not block later ones.
                rendering = false;
            }

        }catch (Exception e){rendering = false; Log.e("ImageCreatorAsyncTask", "doInBackground: ");}

        return bmp;
    }

    /**
     * Requires the listener given to the constructor to be a BlurActivity. Runtime errors from
     * setting the preview image are logged, not rethrown.
     */
    @Override
    public void onPostExecute(Bitmap bmp)
    {
        BlurActivity blurActivity = (BlurActivity) this.activity;
        try {
            blurActivity.previewImage.setImageBitmap(bmp);
        } catch (RuntimeException e) {
            Log.e("BlurrCanvasFragment", "updateZoomView: ");
        }
    }
}
