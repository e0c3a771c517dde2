/*
 * Lets the user paint over an image: touches become brush strokes stored in one of two lists
 * chosen by the mode, and onDraw paints the cached bitmap first and then each list with its own
 * paint. Each touch-down or move also starts a background ImageCreatorTask. These tasks are
 * throttled by a static flag that a Handler clears after 100 ms. commitDrawing and setBlurr
 * flatten the visible result back into cacheBitmap and empty both lists. The listener must be set
 * before any touch, because handleTouch casts it to BlurActivity to show the preview.
 */
package world.media.dslr.blur.camera.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.imaging.BrushStroke;
import app.imaging.ImageCreatorTask;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

import world.media.dslr.blur.camera.R;
import world.media.dslr.blur.camera.activities.BlurActivity;

public class DrawingView extends View {
    /**
     * handleTouch casts this to BlurActivity, so any other implementation throws
     * ClassCastException on the first handled touch.
     */
    public ImageAvailableListener listener;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; onDraw draws the cursor circle
     * only while this is true.
     */
    public boolean drawing;
    /**
     * Base image drawn under all strokes; while it is null onDraw draws nothing at all.
     */
    public Bitmap cacheBitmap;
    public int strokeSize;

    public Paint antiPaint;
    public Paint blurPaint;
    public Paint bitmapPaint;
    public Paint cursorPaint;

    public boolean blurMode = false;

    /**
     * Pixel factor from a dimension resource; drawn width is stroke.width times this, e.g. width 4
     * with scale 10 gives a 40 px line.
     */
    public float strokeScale;

    /**
     * Filled in SOFT_ERASER mode and drawn with antiPaint; the whole list is handed to each
     * ImageCreatorTask, and the reference is replaced by setAntiDrawing.
     */
    public volatile ArrayList<BrushStroke> antiStrokes;
    public volatile ArrayList<BrushStroke> blurStrokes;
    /**
     * Created on each ACTION_DOWN; later MOVE and UP events only extend its path.
     */
    public volatile BrushStroke currentStroke;

    public float touchOffsetY = 0;
    public float unusedOffsetY = 0;
    /**
     * Subtracted from every touch y, so stroke and cursor coordinates are shifted up by this
     * amount relative to the raw event.
     */
    public int offsetY = 0;

    public float touchX;
    public float touchY;

    public float dragOffsetX, dragOffsetY;

    public boolean firstTouch = true;

    /**
     * Picks the list that receives new strokes; BRUSH makes onTouchEvent ignore touches entirely.
     */
    public int mode = SOFT_ERASER;

    public static final int ERASER = 0;
    public static final int SOFT_ERASER = 1;
    public static final int BRUSH = 2;

    public float brushWidth;


    public int lastX;
    public int lastY;


    public int brushColor = 0xFFC0C0C0;


    /**
     * Static, so the throttle is shared by every DrawingView instance.
     */
    public static boolean canRender = true;

    public BlurMaskFilter blurFilter;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        blurMode = false;
        strokeSize = 4;

        this.setDrawingCacheEnabled(true);

        this.brushWidth = getResources().getDimension(R.dimen.brush_width);
        cursorPaint = new Paint();
        cursorPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setColor(Color.WHITE);

        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setAntiAlias(true);
        cursorPaint.setStrokeWidth(brushWidth);
        cursorPaint.setColor(Color.parseColor("#CD5C5C"));

        blurStrokes = new ArrayList<>();
        blurPaint = new Paint();
        blurPaint.setColor(brushColor);
        blurPaint.setAntiAlias(true);
        blurPaint.setStrokeWidth(150);
        blurPaint.setStyle(Paint.Style.STROKE);
        blurPaint.setStrokeJoin(Paint.Join.ROUND);
        blurPaint.setStrokeCap(Paint.Cap.ROUND);
        bitmapPaint = new Paint();

        antiStrokes = new ArrayList<>();
        antiPaint = new Paint();
        antiPaint.setColor(brushColor);
        antiPaint.setAntiAlias(true);
        antiPaint.setStrokeWidth(150);
        antiPaint.setStyle(Paint.Style.STROKE);
        antiPaint.setStrokeJoin(Paint.Join.ROUND);
        antiPaint.setStrokeCap(Paint.Cap.ROUND);

        // OUTER draws the blur only outside the stroke edge; initBlurShader later swaps this for a
        // NORMAL filter.
        blurFilter = new BlurMaskFilter(5, BlurMaskFilter.Blur.OUTER);
        blurPaint.setMaskFilter(blurFilter);

        strokeScale = getResources().getDimension(R.dimen.brush_store_width);
    }

    /**
     * Returns true and invalidates for down, move, up and cancel; any other action, such as a
     * secondary pointer, returns false without redrawing.
     */
    public final boolean handleTouch(MotionEvent ev) {

        float	eventX = ev.getX();
        float	eventY = ev.getY();
        touchX = ev.getX();
        touchY = ev.getY() - offsetY;

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke per gesture, so each finger-down starts a separate path.
                currentStroke = new BrushStroke(strokeSize);

                drawing = true;
                ((BlurActivity) listener).previewLayout.setVisibility(View.VISIBLE);

                lastX = (int) eventX;
                lastY = (int) eventY - offsetY;

                // Rendering uses the view-space point, i.e. y already shifted by offsetY.
                runRenderTask(lastX, lastY);

                currentStroke.path.moveTo(lastX, lastY);

                // ListIterator.add on a fresh iterator inserts at index 0, so the newest stroke
                // comes first and onDraw paints it beneath older strokes.
                if (mode == ERASER) {
                    blurStrokes.listIterator().add(currentStroke);
                }

                else if (mode == SOFT_ERASER) {
                    antiStrokes.listIterator().add(currentStroke);
                }

                ((BlurActivity) listener).togglePreview(ev, offsetY);
                break;

            case MotionEvent.ACTION_MOVE:
                lastX = (int) eventX;
                lastY = (int) eventY - offsetY;

                ((BlurActivity) listener).togglePreview(ev, offsetY);

                runRenderTask(lastX, lastY);

                currentStroke.path.lineTo(lastX, lastY);
                break;

            // No render task is started here; the final segment appears only through invalidate.
            case MotionEvent.ACTION_UP:
                drawing = false;
                ((BlurActivity) listener).previewLayout.setVisibility(View.GONE);

                lastX = (int) eventX;
                lastY = (int) (eventY) - offsetY;

                currentStroke.path.lineTo(lastX, lastY);
                break;

            // The stroke stays in its list as drawn so far.
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                ((BlurActivity) listener).previewLayout.setVisibility(View.GONE);
                break;

            default:
                return false;
        }

        invalidate();
        return true;
    }

    /**
     * A task is built on every call but executed only if no render is already running. canRender
     * is cleared either way, so with moves at 0, 40, 90 and 120 ms only those at 0 and 120 can
     * render.
     */
    public final void runRenderTask(int lastX, int lastY) {
        if (canRender) {
            AsyncTask<View, Void, Bitmap> task =
                    new ImageCreatorTask(cacheBitmap, listener, getContext(), lastX, lastY, bitmapPaint, antiPaint,  blurPaint, antiStrokes, blurStrokes, strokeSize, cursorPaint);
            if (!ImageCreatorTask.rendering) {
                task.execute(this);
            }

            canRender = false;

            // allow the next render request after a short delay
            new Handler().postDelayed(new DrawingResetTask() , 100);

        }
    }

    /**
     * Posted on the main thread's Handler 100 ms after each accepted request to reopen the
     * throttle.
     */
    public class DrawingResetTask implements Runnable {
        @Override
        public void run() {
            canRender = true;
        }
    }

    /**
     * Layers are the cached bitmap, then blur strokes, then anti strokes on top, then the cursor.
     * Stroke width is set on the shared paint before each path, since strokes can differ in width.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (cacheBitmap != null && canvas != null) {
                canvas.drawBitmap(cacheBitmap, 0, 0, bitmapPaint);

                Iterator<BrushStroke> blurIterator = blurStrokes.iterator();

                while (blurIterator.hasNext()) {
                    try {
                        BrushStroke stroke = blurIterator.next();
                        blurPaint.setStrokeWidth(stroke.width * strokeScale);
                        canvas.drawPath(stroke.path, blurPaint);
                    } catch (ConcurrentModificationException e) {
                        // If the list changes while it is being iterated, the rest of it is
                        // skipped for this frame and drawn on the next.
                        break;
                    }
                }

                Iterator<BrushStroke> antiIterator = antiStrokes.iterator();

                while (antiIterator.hasNext()) {
                    try {
                        BrushStroke stroke = antiIterator.next();
                        antiPaint.setStrokeWidth(stroke.width * strokeScale);
                        canvas.drawPath(stroke.path, antiPaint);
                    } catch (ConcurrentModificationException e) {
                        break;
                    }
                }

                if (drawing) {
                    // Radius is half the drawn stroke width, e.g. strokeSize 4 and scale 10 give a
                    // 20 px circle.
                    canvas.drawCircle(touchX, touchY, strokeSize * strokeScale / 2, cursorPaint);
                }

                canvas.save();
                canvas.restore();
            }
        } catch (RuntimeException e) {
            Log.e("DrawingView", "onDraw: crash");
        }
    }

    public void onReset() {
    }

    /**
     * Strokes now paint pixels of the given image at the same coordinates, with CLAMP repeating
     * the edge pixels beyond its bounds. The NORMAL filter softens both sides of the edge. The
     * list is replaced, so earlier blur strokes vanish without their paths being reset.
     */
    public void initBlurShader(Bitmap image) {
        blurStrokes = new ArrayList<>();
        blurPaint = new Paint();
        blurPaint.setAntiAlias(true);
        blurPaint.setStyle(Paint.Style.STROKE);
        blurPaint.setStrokeJoin(Paint.Join.ROUND);
        blurPaint.setStrokeCap(Paint.Cap.ROUND);
        bitmapPaint = new Paint();
        blurFilter = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
        blurPaint.setMaskFilter(blurFilter);
        blurPaint.setColor(brushColor);
        Shader s = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // With a shader set, color comes from the shader; white keeps the paint fully opaque.
        blurPaint.setColor(Color.WHITE);
        blurPaint.setShader(s);
    }

    /**
     * Same as initBlurShader for the anti list, but with no mask filter, so these strokes have
     * hard edges.
     */
    public void setAntiDrawing(Bitmap image) {
        antiStrokes = new ArrayList<>();
        antiPaint = new Paint();
        antiPaint.setAntiAlias(true);
        antiPaint.setStyle(Paint.Style.STROKE);
        antiPaint.setStrokeJoin(Paint.Join.ROUND);
        antiPaint.setStrokeCap(Paint.Cap.ROUND);
        antiPaint.setColor(brushColor);
        Shader s = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        antiPaint.setColor(Color.WHITE);
        antiPaint.setShader(s);
    }


    /**
     * Paths are reset before the list is cleared, which also empties any other reference to the
     * same stroke objects.
     */
    public final void clearAntiStrokes() {
        Iterator<BrushStroke> iterator = antiStrokes.iterator();
        while (iterator.hasNext()) {
            BrushStroke stroke = iterator.next();
            stroke.path.reset();
        }
        antiStrokes.clear();
    }

    public final void clearBlurStrokes() {
        Iterator<BrushStroke> iterator = blurStrokes.iterator();

        while (iterator.hasNext()) {
            BrushStroke stroke = iterator.next();
            stroke.path.reset();
        }

        blurStrokes.clear();
    }

    /**
     * Captures the view's current rendering, strokes included, as the new base and then drops the
     * strokes so they are not drawn twice. If no cache can be built, the strokes are kept.
     */
    public final void commitDrawing() {
        setDrawingCacheEnabled(true);
        buildDrawingCache();

        if (getDrawingCache() != null) {
            cacheBitmap = Bitmap.createBitmap(getDrawingCache());
            clearAntiStrokes();
            clearBlurStrokes();
            invalidate();
        }

        setDrawingCacheEnabled(false);
    }

    /**
     * Unlike commitDrawing, this leaves cacheBitmap and both stroke lists untouched and destroys
     * the drawing cache afterwards.
     */
    public Bitmap getCurrentCache() {
        setDrawingCacheEnabled(true);
        buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(getDrawingCache());
        setDrawingCacheEnabled(false);
        destroyDrawingCache();
        return bitmap;
    }

    public void setBrushSize(int size) {
    }

    public void setBlurrOpacity(int opacity) {
    }

    /**
     * A value starting with "#" sets a solid color and removes any shader. Any other value tiles a
     * bundled drawable with REPEAT as the stroke fill.
     */
    public void setColor(String colorName) {
        invalidate();
        int color;
        if (colorName.startsWith("#")) {
            color = Color.parseColor(colorName);
            brushColor = color;
            blurPaint.setColor(color);
            blurPaint.setShader(null);
        } else {
            color = getResources().getIdentifier(colorName, "drawable", "com.example.drawingfun");
            Shader s = new BitmapShader(BitmapFactory.decodeResource(this.getResources(), R.drawable.sample_image),
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            blurPaint.setColor(Color.WHITE);
            blurPaint.setShader(s);
        }
    }

    /**
     * Flattens the current view into cacheBitmap, then selects ERASER when true or BRUSH when
     * false, which makes the view ignore touches; both lists are emptied.
     */
    public void setBlurr(boolean state) {
        this.setDrawingCacheEnabled(true);
        this.buildDrawingCache();
        this.cacheBitmap = Bitmap.createBitmap(this.getDrawingCache());
        this.setDrawingCacheEnabled(false);
        blurMode = state;
        if (state) {
            this.mode = ERASER;
        }
        else {
            this.mode = BRUSH;
        }
        this.clearAntiStrokes();
        this.clearBlurStrokes();
        this.invalidate();
    }

    public void setImageAvailableListener(ImageAvailableListener listener) {
        this.listener = listener;
    }

    public void setCanvasBitmap(Bitmap src) {
        cacheBitmap = src;
        // Reopens the render throttle so the first touch on a new image renders immediately.
        canRender = true;
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (firstTouch) {
            firstTouch = false;
        }
        // Returning false in BRUSH mode leaves the event unconsumed for other views.
        return mode == BRUSH ? false : handleTouch(ev);
    }

    public void setOffset(int offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Declares no methods; handleTouch and runRenderTask use the implementation through a
     * BlurActivity cast and by passing it to ImageCreatorTask.
     */
    public static interface ImageAvailableListener {
    }
}
