/*
 * Robolectric tests for the blur-shape editor. Each test starts by writing a 480x240
 * black-and-white checkerboard as a PNG into the cache directory and storing its file URI under
 * the "resuluri" preference. It then launches LanraDexActivity and polls until its TouchImageView
 * has a shape selected. The tests drive the view with synthetic touch events and use the shape
 * list and the colour, border, invert and blur controls, then check pixels as sharp (identical to
 * the photo) or blurred (grey). Much of the state they read sits in static fields of
 * LanraDexActivity, TouchImageView and ImageSourceUtils, so it carries over between tests unless
 * the setup resets it.
 */
package world.media.dslr.blur.camera.z_lanradex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.intents.ImageSourceUtils;
import world.media.dslr.blur.camera.R;
import world.media.dslr.blur.camera.activities.EditActivity;
import world.media.dslr.blur.camera.z_lanradex.shape_ui.TouchImageView;

@RunWith(RobolectricTestRunner.class)
public class LanraDexActivityTest {
    // 480x240 checkerboard of 2-pixel black and white squares: sharp pixels are pure, blurred ones grey.
    Bitmap photo = Bitmap.createBitmap(480, 240, Bitmap.Config.ARGB_8888);
    LanraDexActivity activity;
    /**
     * The activity's static imageView, read once setup has built the layout; helpers send touches
     * to it and tests read its shape state.
     */
    TouchImageView view;

    @Before
    public void startWithPhoto() throws Exception {
        // borderColor is static and the save test sets it to coral, so it is reset here; otherwise
        // a later test in the same run would start with that colour.
        ImageSourceUtils.borderColor = 0;
        // Pixel (x, y) is black when x/2 + y/2 is even: (0,0) and (2,2) are black, (2,0) and (0,2)
        // white, giving 2x2 squares whose blurred mix is grey.
        for (int y = 0; y < 240; y++) for (int x = 0; x < 480; x++) photo.setPixel(x, y, ((x / 2 + y / 2) & 1) == 0 ? Color.BLACK : Color.WHITE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded original can match photo exactly in the loading
            // test.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // commit() writes synchronously, so the URI is stored before the activity is built; the
        // tests rely on the activity loading its photo from this key.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("resuluri", Uri.fromFile(file).toString()).commit();
        // setup() drives the activity through create, start and resume, so its views exist and are
        // attached.
        activity = Robolectric.buildActivity(LanraDexActivity.class).setup().get();
        view = LanraDexActivity.imageView;
        // Loading finishes asynchronously, so nothing is touched until the view reports a selected
        // shape.
        waitFor(() -> view.shapeSelected);
    }

    void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, each time running pending main-looper tasks and sleeping 10 ms,
        // so about 5 s at most; the final assert turns a timeout into a failure instead of letting
        // the test go on with half-loaded state.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    void assertSharp(Bitmap b, int x, int y) {
        // Exact ARGB equality with the source pixel: any blur, tint or border there fails.
        assertEquals(photo.getPixel(x, y), b.getPixel(x, y));
    }

    void assertBlurred(Bitmap b, int x, int y) {
        int red = Color.red(b.getPixel(x, y));
        // Black gives red 0 and white 255, so only a mix of neighbouring squares falls strictly
        // between 60 and 195; the coral border (red 255) also fails.
        assertTrue("pixel " + x + "," + y + " = " + red, red > 60 && red < 195);
    }

    static MotionEvent touch(int action, float... xy) {
        // One pointer per x, y pair, with ids 0..n-1 in order; an odd trailing value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        // Every event has time 0, no meta or button state and precision 1; only action, pointer
        // count, ids and coordinates vary.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Two fingers from (from0, from1) to (to0, to1) in ten steps, each point given as x, y. */
    void twoFingers(float[] from, float[] to) {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, from[0], from[1]));
        // The second finger goes down as pointer index 1, shifted into the action's pointer-index
        // bits, after the first one is already down.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from));
        float[] at = from.clone();
        for (int step = 1; step <= 10; step++) {
            // Linear interpolation over ten moves, landing exactly on the target at step 10; in
            // the rotation test, step 5 puts the fingers at (110,81) and (210,181), 45 degrees, so
            // the angle changes gradually.
            for (int i = 0; i < 4; i++) at[i] = from[i] + (to[i] - from[i]) * step / 10;
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, at));
        }
        // Lifts pointer 1 first, then the last finger, both at the final positions, so no extra
        // movement is reported.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), at));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, at[0], at[1]));
    }

    /** Puts the shape's centre on the photo's centre (240, 120) with one finger. */
    void centreShape() {
        float[] m = TouchImageView.matrixValues;
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        // Maps photo point (240, 120) to view coordinates with m[0], m[4] as scales and m[2], m[5]
        // as offsets; with a 2/3 scale and offsets 0 and 51 that is (160, 131). A move puts the
        // shape where the finger is, as the drag test checks, so the down point (10, 10) doesn't
        // matter.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, m[2] + 240 * m[0], m[5] + 120 * m[4]));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, m[2] + 240 * m[0], m[5] + 120 * m[4]));
    }

    View shapeCheck(int position) {
        // Check-mark view of the shape-list item at that position; the item must be laid out for
        // its holder to be found.
        return LanraDexActivity.shapesRecyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.check);
    }

    Bitmap save() {
        activity.findViewById(R.id.save).performClick();
        assertEquals(EditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The saved picture is handed on through the static thumbnailBitmap at the photo's own
        // 480x240 size, not the view's.
        Bitmap saved = ImageSourceUtils.thumbnailBitmap;
        assertEquals(480, saved.getWidth());
        assertEquals(240, saved.getHeight());
        return saved;
    }

    @Test
    public void loadingShowsTheBlurredPhotoWithTheDefaultShape() {
        assertTrue(LanraDexActivity.originalBitmap.sameAs(photo));
        // The blurred copy is made at full photo size, as the width check below confirms.
        assertBlurred(LanraDexActivity.blurredBitmap, 100, 100);
        assertEquals(480, LanraDexActivity.blurredBitmap.getWidth());
        // Default shape: mask imgblur_28 with outline imgsvg_28, its list item at position 47
        // checked.
        assertTrue(view.shapeBitmap.sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.imgblur_28)));
        assertEquals(R.raw.imgsvg_28, view.borderShapeId);
        assertEquals(view.shapeBitmap.getWidth(), view.shapeSize);
        assertEquals(View.VISIBLE, shapeCheck(47).getVisibility());
        // The view draws the blurred photo with the shape's region sharp where the finger put it.
        centreShape();
        // Drawing on a 320x262 canvas makes the view compose resultBitmap in photo coordinates,
        // which is why photo point (240, 120) is checked.
        view.draw(new android.graphics.Canvas(Bitmap.createBitmap(320, 262, Bitmap.Config.ARGB_8888)));
        assertSharp(view.resultBitmap, 240, 120);
        assertBlurred(view.resultBitmap, 20, 120);
        assertSame(view.resultBitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());
        // Drawing the same result again sets nothing, so no further draw is asked for.
        view.draw(new android.graphics.Canvas(Bitmap.createBitmap(320, 262, Bitmap.Config.ARGB_8888)));
        assertFalse(view.isDirty());
    }

    @Test
    public void tappingAShapeSwapsTheMaskAndMovesTheCheck() {
        // A non-zero rotation before the tap shows that choosing a shape resets it to 0.
        view.shapeRotation = 30;
        LanraDexActivity.shapesRecyclerView.findViewHolderForAdapterPosition(45).itemView.findViewById(R.id.shapeItem).performClick();
        // Runs whatever the click posted to the main looper before checking.
        ShadowLooper.idleMainLooper();
        assertTrue(view.shapeBitmap.sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.imgblur_26)));
        assertFalse(view.shapeBitmap.sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.imgblur_28)));
        assertEquals(Bitmap.Config.ALPHA_8, view.baseShapeBitmap.getConfig());
        assertEquals(R.raw.imgsvg_26, view.borderShapeId);
        assertEquals(0, view.shapeRotation, 0);
        assertEquals(View.VISIBLE, shapeCheck(45).getVisibility());
        assertEquals(View.GONE, shapeCheck(47).getVisibility());
    }

    @Test
    public void dragMovesPinchScalesAndTurnRotatesTheShape() {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 130));
        // The shape centre jumps to the finger's point, not by the finger's offset from the down
        // point (100, 100).
        assertEquals(150, view.shapePosition.x, 0);
        assertEquals(130, view.shapePosition.y, 0);
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150, 130));
        // Pinch in from a 400 px span to 180 px: 185 would drop below 100, so it stops at 100.
        twoFingers(new float[]{0, 11, 320, 251}, new float[]{88, 77, 232, 185});
        // Spans: (0,11)-(320,251) is 320 by 240, so 400 px; (88,77)-(232,185) is 144 by 108, so
        // 180 px; 185 × 0.45 = 83.25, clamped to the 100 px minimum.
        assertEquals(100, view.shapeSize);
        // The mask bitmap is rescaled along with the size.
        assertEquals(100, view.shapeBitmap.getWidth());
        // Pinch out from 180 px to 300 px grows it.
        twoFingers(new float[]{70, 131, 250, 131}, new float[]{10, 131, 310, 131});
        // From 100 px, 300/180 gives about 167 px; the test only demands more than 125.
        assertTrue(view.shapeSize > 125);
        assertEquals(view.shapeSize, view.shapeBitmap.getWidth());
        // Both pinches are centred on x 160, yet x stays 150, so two-finger gestures scale without
        // moving the shape.
        assertEquals(150, view.shapePosition.x, 0);
        // Two fingers 200 px apart turning a quarter round rotate it by 90 degrees.
        twoFingers(new float[]{60, 131, 260, 131}, new float[]{160, 31, 160, 231});
        // The line between the fingers turns from (200, 0) to (0, 200), from 0 to 90 degrees; 0.5
        // allows for rounding over the ten steps.
        assertEquals(90, view.shapeRotation, 0.5);
    }

    @Test
    public void saveKeepsTheShapeSharpAndDrawsTheBorderInTheChosenColour() {
        centreShape();
        activity.findViewById(R.id.color).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView colours = activity.findViewById(R.id.colorrecyclerview);
        // Colour item 5 is coral, #FF7F50.
        colours.findViewHolderForAdapterPosition(5).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // The chosen colour goes into the static borderColor, which the setup resets.
        assertEquals(Color.parseColor("#FF7F50"), ImageSourceUtils.borderColor);
        assertEquals(View.VISIBLE, colours.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.check).getVisibility());
        // Turns the outline on; without it the checks below would see photo pixels, not coral.
        activity.findViewById(R.id.border).performClick();
        view.draw(new android.graphics.Canvas(Bitmap.createBitmap(320, 262, Bitmap.Config.ARGB_8888)));
        assertEquals(Color.parseColor("#FF7F50"), view.resultBitmap.getPixel(116, 120));
        Bitmap saved = save();
        // Default circle: 185 px on screen, 277.5 px on the photo, radius 123.75, outline 6 px wide.
        assertSharp(saved, 240, 120);
        // (300, 200) is 60 and 80 px from the centre, 100 px in all, inside the circle, so sharp.
        assertSharp(saved, 300, 200);
        // (30, 120) is 210 px from the centre and (450, 20) about 232 px, both outside, so
        // blurred.
        assertBlurred(saved, 30, 120);
        assertBlurred(saved, 450, 20);
        // x 116 and x 364 lie 124 px left and right of the centre, on the outline around radius
        // 123.75.
        assertEquals(Color.parseColor("#FF7F50"), saved.getPixel(116, 120));
        assertEquals(Color.parseColor("#FF7F50"), saved.getPixel(364, 120));
    }

    @Test
    public void invertBlursTheShapeInsteadOfTheBackground() {
        centreShape();
        activity.findViewById(R.id.invert).performClick();
        // Invert swaps the roles: the background is drawn from the original and the shape through
        // the blurred shader.
        assertFalse(view.backgroundBlurred);
        assertSame(view.blurredShader, view.shaderPaint.getShader());
        assertSame(LanraDexActivity.originalBitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());
        Bitmap saved = save();
        // (117, 120) lies just inside radius 123.75 and, with no border turned on, is blurred
        // rather than outlined.
        assertBlurred(saved, 240, 120);
        assertSharp(saved, 30, 120);
        assertBlurred(saved, 117, 120);
    }

    @Test
    public void blurSliderReblursWithProgressPlusOne() throws Exception {
        SeekBar seekBar = activity.findViewById(R.id.blurrinessSeekBar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        // Starting a drag shows the blur-amount label.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.blur_view).getVisibility());
        seekBar.setProgress(4);
        assertEquals("4", activity.blurText.getText().toString());
        Bitmap before = LanraDexActivity.blurredBitmap;
        listener.onStopTrackingTouch(seekBar);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.blur_view).getVisibility());
        // Re-blurring is asynchronous; the loader hides once the new bitmap is in place.
        waitFor(() -> activity.loaderLayout.getVisibility() == View.INVISIBLE);
        Bitmap after = LanraDexActivity.blurredBitmap;
        assertNotSame(before, after);
        // Progress 4 is blurred at level 5: the result matches blurBitmap with 5, and the check
        // against 4 makes the +1 visible.
        assertTrue(after.sameAs(LanraDexActivity.blurBitmap(activity, photo, 5)));
        assertFalse(after.sameAs(LanraDexActivity.blurBitmap(activity, photo, 4)));
        // After the re-blur the view shows the new blurred bitmap and goes back to the original
        // shader.
        assertSame(after, ((BitmapDrawable) view.getDrawable()).getBitmap());
        assertSame(view.originalShader, view.shaderPaint.getShader());
    }

    @Test
    public void backAsksBeforeLeaving() {
        // The back button opens a confirm dialog; cancel closes it and keeps the activity running.
        activity.findViewById(R.id.back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // System back takes the same path, and ok then finishes the activity.
        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
