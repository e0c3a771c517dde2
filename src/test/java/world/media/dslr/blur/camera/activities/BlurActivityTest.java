/*
 * Robolectric tests that drive BlurActivity through real touch events and clicks, then read back
 * pixels to check where the photo is sharp and where it is blurred. Each test starts from open(),
 * which feeds a 366x732 test photo through the static ImageSourceUtils.cameraBitmap before the
 * activity is built. start() can rebuild with another photo and rebinds the view field. The test
 * photo encodes position in its red and green channels and sharpness in a blue checkerboard, so
 * contrast() and sharpness() measure blur while the gradients show nothing moved. Each input is
 * followed by idling the main looper so posted UI work runs before assertions.
 */
package world.media.dslr.blur.camera.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import app.intents.ImageSourceUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import world.media.dslr.blur.camera.R;
import world.media.dslr.blur.camera.ui.DrawingView;

/** Display 320x470 mdpi: a portrait photo fits 470 - 48 - 56 = 366 px high; brushes are size x 10 px wide. */
@RunWith(RobolectricTestRunner.class)
public class BlurActivityTest {
    /**
     * Reassigned only where a test stores start()'s result; click() and awaitPreview() always use
     * this field.
     */
    BlurActivity activity;
    /**
     * The drawing surface of the activity built most recently by start(), which rebinds it on
     * every call.
     */
    DrawingView view;

    @Before
    public void open() {
        // The portrait case: 732 px of height is scaled to 366, so the view comes out 183x366.
        activity = start(photo(366, 732));
    }

    BlurActivity start(Bitmap photo) {
        // Must be set before buildActivity, since the activity takes its photo during setup; a
        // null here makes it finish.
        ImageSourceUtils.cameraBitmap = photo;
        BlurActivity a = Robolectric.buildActivity(BlurActivity.class).setup().get();
        view = a.drawingView;
        // Lets work posted during setup run before any assertion reads the activity.
        idle();
        return a;
    }

    /** Red and green gradients (where) plus a blue 8 px checkerboard (how sharp). */
    static Bitmap photo(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) b.setPixel(x, y, Color.rgb(x * 255 / w, y * 255 / h, (x / 8 + y / 8) % 2 * 255));
        return b;
    }

    /** Blue range over 8 px of a row: 255 on the sharp photo, near 0 where blurred. */
    static int contrast(Bitmap b, int x, int y) {
        // Takes the min and max of the blue channel over pixels x..x+7, so x + 7 must stay inside
        // the bitmap; the tests read above 200 as sharp and below 60 as blurred.
        int min = 255, max = 0;
        for (int i = 0; i < 8; i++) {
            int v = Color.blue(b.getPixel(x + i, y));
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        return max - min;
    }

    static double sharpness(Bitmap b) {
        long sum = 0;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 1; x < b.getWidth(); x++) sum += Math.abs(Color.blue(b.getPixel(x, y)) - Color.blue(b.getPixel(x - 1, y)));
        return (double) sum / b.getWidth() / b.getHeight();
    }

    Bitmap picture() {
        // Renders the view as drawn, into a bitmap of the view's own size, so the tests judge what
        // is shown rather than the view's fields.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    static void idle() {
        // Advances Robolectric's main-looper clock by 300 ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static void touch(View v, int action, float x, float y) {
        // A down time of 0 and a meta state of 0 suffice here. dispatchTouchEvent reaches touch
        // listeners as well as onTouchEvent, and recycle returns the event to the pool.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Waits for the ImageCreatorTask started by a touch down to post its zoom preview. */
    Bitmap awaitPreview(Drawable before) throws InterruptedException {
        // Up to 500 passes of 10 ms, about 5 s of real time. The task's result only lands when the
        // main looper is idled here. A drawable that differs by identity from the earlier one
        // marks the change, and a cleared drawable yields null.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable d = activity.previewImage.getDrawable();
            if (d != before) return d == null ? null : ((BitmapDrawable) d).getBitmap();
            Thread.sleep(10);
        }
        throw new AssertionError("no preview");
    }

    void stroke(float x0, float y0, float x1, float y1) throws InterruptedException {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        // Waits for the preview, so the task started by the down has finished before any moves
        // arrive.
        awaitPreview(activity.previewImage.getDrawable());
        // Ten evenly spaced moves ending at the end point: from (20,100) to (160,100) they land at
        // x = 34, 48, ... 160.
        for (int i = 1; i <= 10; i++) touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        touch(view, MotionEvent.ACTION_UP, x1, y1);
        idle();
    }

    static float at(SeekBar s, int progress) {
        // Maps a progress value to an x inside the track, with padding excluded. With width 300,
        // 16 px padding on each side and max 20, progress 9 lands at 16 + 268 * 9 / 20 = 136.6.
        return s.getPaddingLeft() + (s.getWidth() - s.getPaddingLeft() - s.getPaddingRight()) * progress / (float) s.getMax();
    }

    static void slide(SeekBar s, int progress) {
        // A tap at one spot moves the thumb there; the check afterwards catches a position that
        // rounds to a neighbouring step.
        touch(s, MotionEvent.ACTION_DOWN, at(s, progress), s.getHeight() / 2f);
        touch(s, MotionEvent.ACTION_UP, at(s, progress), s.getHeight() / 2f);
        idle();
        assertEquals(progress, s.getProgress());
    }

    @Test
    public void opensFittedPhotoUnderBlurredLayer() {
        // 183 is 366 scaled by the fitted height over the photo height, 366/732.
        assertEquals(183, view.getWidth());
        assertEquals(366, view.getHeight());
        Bitmap blurred = activity.blurEngine.blurredBitmap;
        assertEquals(183, blurred.getWidth());
        // The view draws the blur engine's bitmap itself, not a copy.
        assertSame(blurred, view.cacheBitmap);
        assertTrue(sharpness(activity.originalBitmap) > 50);
        assertTrue(sharpness(blurred) < 5);
        Bitmap shown = picture();
        // Before any stroke, the whole view reads as blurred.
        assertTrue(sharpness(shown) < 5);
        // a blur, not a repaint: the colours stay where they were
        assertEquals(Color.red(activity.originalBitmap.getPixel(90, 180)), Color.red(shown.getPixel(90, 180)), 4);
        assertEquals(Color.green(activity.originalBitmap.getPixel(90, 180)), Color.green(shown.getPixel(90, 180)), 4);

        start(photo(640, 480)); // landscape fills the width
        // 640x480 is limited by the 320 px width: 480 * 320 / 640 = 240.
        assertEquals(320, view.getWidth());
        assertEquals(240, view.getHeight());
    }

    @Test
    public void clearAndBlurStrokesThenSaveOpensEditWithPicture() throws Exception {
        // Clear is the mode selected on open.
        assertTrue(activity.clearButton.isSelected());
        stroke(20, 100, 160, 100); // clear: 40 px band of sharp photo
        click(R.id.blurr);
        assertTrue(activity.blurButton.isSelected());
        stroke(90, 60, 90, 140); // blur back across the band
        click(R.id.save);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The saved picture reaches EditActivity through a static field, at the view's size rather
        // than the source photo's.
        Bitmap saved = ImageSourceUtils.thumbnailBitmap;
        assertEquals(183, saved.getWidth());
        assertEquals(366, saved.getHeight());
        // Left of the blur stroke, inside the cleared band, the photo stays sharp both on the
        // finger line and 10 px above it.
        assertTrue(contrast(saved, 30, 100) > 200);
        assertTrue(contrast(saved, 30, 90) > 200);
        // Inside the blur stroke, which runs down x = 90, the band is blurred again.
        assertTrue(contrast(saved, 86, 100) < 60);
        // 40 px below the clear stroke lies outside its 40 px band.
        assertTrue(contrast(saved, 30, 140) < 60);
    }

    @Test
    public void radiusSliderRebuildsBlurAndDropsStrokes() throws Exception {
        stroke(20, 100, 160, 100);
        // The cleared band is sharp before the radius changes.
        assertTrue(contrast(picture(), 30, 100) > 200);
        SeekBar radius = activity.findViewById(R.id.blurr_opacity);
        slide(radius, 0); // radius 1
        Bitmap light = activity.blurEngine.blurredBitmap;
        assertTrue(sharpness(light) > 10);
        assertTrue(sharpness(light) < sharpness(activity.originalBitmap) - 10);
        // Changing the radius discards the strokes, so the view shows exactly the new blurred
        // layer.
        assertTrue(view.antiStrokes.isEmpty());
        assertTrue(picture().sameAs(light));
        // The label shows the slider progress, not the radius it maps to.
        assertEquals("0", activity.opacityText.getText().toString());

        slide(radius, radius.getMax()); // radius 25, still a blur
        // Moving to the maximum builds a new bitmap rather than reusing the light one.
        assertNotSame(light, activity.blurEngine.blurredBitmap);
        assertTrue(sharpness(activity.blurEngine.blurredBitmap) < 5);
    }

    @Test
    public void brushSizeAndOffsetSlidersMoveAndWidenStrokes() throws Exception {
        SeekBar size = activity.findViewById(R.id.seek_bar_brush_size);
        float x = at(size, 9), y = size.getHeight() / 2f;
        touch(size, MotionEvent.ACTION_DOWN, x, y);
        // The reference circle shows only while a finger is on the brush slider.
        assertEquals(View.VISIBLE, activity.referenceCircle.getVisibility());
        touch(size, MotionEvent.ACTION_UP, x, y);
        assertEquals(View.GONE, activity.referenceCircle.getVisibility());
        assertEquals(9, size.getProgress()); // size 10: 100 px

        click(R.id.brush_offset);
        // The offset panel replaces the brush panel.
        assertEquals(View.VISIBLE, activity.brushOffsetLayout.getVisibility());
        assertEquals(View.GONE, activity.brushLayout.getVisibility());
        slide(activity.offsetSeekBar, 20); // 40 px above the finger
        click(R.id.clear);
        stroke(20, 250, 160, 250); // sharp band 160..260
        Bitmap shown = picture();
        // With the 40 px offset the 100 px brush is centred on y = 210, so y = 170 and 245 lie
        // inside the band and 140 and 280 outside it.
        assertTrue(contrast(shown, 60, 170) > 200);
        assertTrue(contrast(shown, 60, 245) > 200);
        assertTrue(contrast(shown, 60, 140) < 60);
        assertTrue(contrast(shown, 60, 280) < 60);
    }

    @Test
    public void zoomModeDragsCanvasAndPaintsNothing() {
        click(R.id.zoom);
        assertTrue(activity.zoomButton.isSelected());
        assertEquals(View.GONE, activity.brushLayout.getVisibility());
        Bitmap before = picture();
        float x = view.getX(), y = view.getY();
        // In zoom mode, drags on the parent frame pan the view: going from (100,100) to (130,150)
        // moves it by the total delta of 30 and 50.
        touch(activity.frameParent, MotionEvent.ACTION_DOWN, 100, 100);
        touch(activity.frameParent, MotionEvent.ACTION_MOVE, 115, 130);
        touch(activity.frameParent, MotionEvent.ACTION_MOVE, 130, 150);
        touch(activity.frameParent, MotionEvent.ACTION_UP, 130, 150);
        idle();
        assertEquals(x + 30, view.getX(), 0.01);
        assertEquals(y + 50, view.getY(), 0.01);
        assertTrue(view.antiStrokes.isEmpty());
        assertTrue(view.blurStrokes.isEmpty());
        // Nothing was painted, so the rendered picture is unchanged.
        assertTrue(picture().sameAs(before));
    }

    @Test
    public void resetAsksThenRestoresBlurredLayer() throws Exception {
        stroke(20, 100, 160, 100);
        click(R.id.blurr); // commits the sharp band into the canvas
        stroke(90, 200, 90, 260);
        click(R.id.reset);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel keeps both the committed band and the blur stroke.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(contrast(picture(), 30, 100) > 200);
        assertEquals(1, view.blurStrokes.size());

        click(R.id.reset);
        // OK restores the blur engine's bitmap, drops the strokes and hides the brush panel.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertSame(activity.blurEngine.blurredBitmap, view.cacheBitmap);
        assertTrue(view.blurStrokes.isEmpty());
        assertTrue(picture().sameAs(activity.blurEngine.blurredBitmap));
        assertEquals(View.GONE, activity.brushLayout.getVisibility());
    }

    @Test
    public void zoomPreviewCropsSquareAroundTouchInsidePicture() throws Exception {
        // touch point -> crop origin (120 px square, kept inside 183x366); compared away from the brush ring
        int[][] cases = {{90, 180, 30, 120, 5}, {3, 3, 0, 0, 110}, {180, 363, 63, 246, 5}};
        for (int[] c : cases) {
            touch(view, MotionEvent.ACTION_DOWN, c[0], c[1]);
            assertEquals(View.VISIBLE, activity.previewLayout.getVisibility());
            Bitmap preview = awaitPreview(activity.previewImage.getDrawable());
            assertEquals(120, preview.getWidth());
            assertEquals(120, preview.getHeight());
            for (int i = 0; i < 120; i++) {
                // Checks row c[4] and column c[4] of the preview against the same cells of the
                // canvas bitmap.
                assertEquals(view.cacheBitmap.getPixel(c[2] + i, c[3] + c[4]), preview.getPixel(i, c[4]));
                assertEquals(view.cacheBitmap.getPixel(c[2] + c[4], c[3] + i), preview.getPixel(c[4], i));
            }
            touch(view, MotionEvent.ACTION_UP, c[0], c[1]);
            // Lifting the finger hides the preview panel.
            assertEquals(View.GONE, activity.previewLayout.getVisibility());
            idle();
        }
        // The task draws on its own copy, so an immutable canvas bitmap still gives a preview.
        view.setCanvasBitmap(view.cacheBitmap.copy(Bitmap.Config.ARGB_8888, false));
        touch(view, MotionEvent.ACTION_DOWN, 90, 180);
        assertEquals(120, awaitPreview(activity.previewImage.getDrawable()).getWidth());
    }

    @Test
    public void aPhotoThinnerThanThePreviewStopsNoLaterPreview() throws Exception {
        activity = start(photo(640, 40)); // fitted to 320x20, under the 120 px preview
        // A 1x1 sentinel, so awaitPreview can see the drawable change even when the outcome is no
        // bitmap.
        activity.previewImage.setImageBitmap(photo(1, 1));
        touch(view, MotionEvent.ACTION_DOWN, 90, 10);
        // The thin picture yields no preview; the drawable is cleared instead.
        assertNull(awaitPreview(activity.previewImage.getDrawable()));
        touch(view, MotionEvent.ACTION_UP, 90, 10);
        // A fresh activity with a normal photo must still produce its preview, or stroke() would
        // fail while waiting for it.
        activity = start(photo(366, 732));
        stroke(20, 100, 160, 100);
    }

    @Test
    public void withoutAPhotoTheEditorCloses() {
        ImageSourceUtils.cameraBitmap = null;
        // With no photo handed over, setup ends by finishing the activity.
        assertTrue(Robolectric.buildActivity(BlurActivity.class).setup().get().isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving() {
        click(R.id.back);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The system back path shows the same confirmation as the back button.
        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
