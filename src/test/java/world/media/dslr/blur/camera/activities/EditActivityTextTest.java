/*
 * These tests cover EditActivity's text sticker over a dark gradient picture: adding and typing
 * text, every style seek bar, the shadow colour picker, font, preset, texture and gradient lists,
 * the gradient type spinner and orientation buttons, gestures, wrapping and texture paths that
 * give no image. Text is found on screen as the bounding box of pure white pixels, and a control
 * counts as working when it changes more than 20 pixels between two renders. Each helper idles the
 * main looper after acting, so the sticker has redrawn before the next render.
 */
package world.media.dslr.blur.camera.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.warkiz.widget.IndicatorSeekBar;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.intents.ImageSourceUtils;
import app.sticker.text.TextSticker;
import world.media.dslr.blur.camera.R;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTextTest {
    private EditActivity activity;
    private Bitmap plain;

    @Before
    public void openEditor() {
        // A dark picture as the editors hand it over: white text on it is easy to find.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // Neither gradient endpoint is pure white and CLAMP fills past them, so no picture pixel
        // matches the white used to find text.
        paint.setShader(new LinearGradient(0, 0, 300, 200, 0xFF102040, 0xFF402010, Shader.TileMode.CLAMP));
        new Canvas(picture).drawPaint(paint);
        ImageSourceUtils.thumbnailBitmap = picture;
        activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        idle();
        plain = render();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tapping the text button adds a sticker, which the activity then exposes as textSticker.
     */
    private TextSticker addText() {
        activity.findViewById(R.id.btn_text).performClick();
        idle();
        return activity.textSticker;
    }

    private Bitmap render() {
        View area = activity.stickerArea;
        Bitmap bitmap = Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888);
        area.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Row-major with a stride of one row, so pixel (x, y) sits at index y·width + x.
     */
    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    private static int diff(Bitmap a, Bitmap b) {
        int[] pa = pixels(a), pb = pixels(b);
        int count = 0;
        for (int i = 0; i < pa.length; i++) if (pa[i] != pb[i]) count++;
        return count;
    }

    /** Bounds of the pixels of the given colour (the text is white, the picture and handles are not). */
    private static Rect box(Bitmap bitmap, int color) {
        // Starts inverted, so with no matching pixel the box keeps right == -1, which the tests
        // read as the colour being absent.
        Rect box = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1);
        int[] pixels = pixels(bitmap);
        // i % width recovers x and i / width recovers y from the flat index.
        for (int i = 0; i < pixels.length; i++) if (pixels[i] == color) box.union(i % bitmap.getWidth(), i / bitmap.getWidth());
        return box;
    }

    private void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    private void pick(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void addedTextIsDrawnOnThePictureAndFollowsTyping() {
        TextSticker sticker = addText();
        assertSame(sticker, activity.currentTextSticker);
        assertEquals(Arrays.asList(sticker), activity.textStickers);
        assertSame(activity.stickerContainer, sticker.getParent());
        assertEquals(View.VISIBLE, activity.textEditorLayout.getVisibility());
        assertEquals("Text", activity.textInput.getText().toString());
        Rect text = box(render(), 0xFFFFFFFF);
        // New text is centred horizontally at the area's centre line.
        assertTrue(text.contains(activity.areaWidth / 2, activity.areaCenterY));

        activity.textInput.setText("Hello there");
        assertEquals("Hello there", sticker.getText());
        Rect typed = box(render(), 0xFFFFFFFF);
        // "Hello there" has 11 characters against the default's 4, so its box should be more than
        // twice as wide.
        assertTrue(typed.width() > text.width() * 2);

        activity.findViewById(R.id.btn_text_done).performClick();
        assertEquals(View.GONE, activity.textEditorLayout.getVisibility());
    }

    @Test
    public void eachSeekBarAndTheShadowColourChangeTheDrawing() {
        TextSticker sticker = addText();
        // Two lines, so the line spacing control has a visible effect.
        activity.textInput.setText("Ab\nCd");
        // Each row pairs a seek bar with a progress; the loop sets them in order and requires more
        // than 20 changed pixels against the previous render, using the seek bar's resource name
        // as the failure message.
        Object[][] steps = {{activity.fontSizeSeekBar, 60}, {activity.opacitySeekBar, 40}, {activity.letterSpacingSeekBar, 5},
                {activity.lineSpacingSeekBar, 15}, {activity.paddingLeftSeekBar, 60}, {activity.paddingRightSeekBar, 20},
                {activity.shadowSeekBar, 8}, {activity.shadowDxSeekBar, -10}, {activity.shadowDySeekBar, 12}};
        Bitmap last = render();
        for (Object[] step : steps) {
            ((IndicatorSeekBar) step[0]).setProgress((Integer) step[1]);
            Bitmap now = render();
            assertTrue(activity.getResources().getResourceEntryName(((View) step[0]).getId()), diff(last, now) > 20);
            last = now;
        }
        // Expected mappings from progress: size 60 gives 60 × 0.003 = 0.18, line spacing 15
        // doubles to 30, and letter spacing, padding and shadow keep their progress values.
        assertEquals(0.18f, sticker.getFont().sizeRatio, 1e-6);
        // Opacity progress 40 maps onto 0–255: 40 × 255 / 100 = 102.
        assertEquals(102, sticker.opacity);
        assertEquals(5, sticker.letterSpacing, 0);
        assertEquals(30, sticker.lineSpacing, 0);
        assertEquals(60, sticker.paddingLeft);
        assertEquals(20, sticker.paddingRight);
        assertEquals(8, sticker.shadowRadius, 0);
        assertEquals(-10, sticker.shadowDx, 0);
        assertEquals(12, sticker.shadowDy, 0);

        // The third cell of the picker row is the fourth of nine colours: red.
        View picker = activity.shadowColorPicker;
        // With nine equal cells, cell index 3 spans 3/9 to 4/9 of the width, so 3.5/9 hits its
        // middle; y = 5 stays in the top row.
        float x = picker.getWidth() * 3.5f / 9;
        touch(picker, MotionEvent.ACTION_DOWN, x, 5);
        touch(picker, MotionEvent.ACTION_UP, x, 5);
        assertEquals(0xFFFF0000, sticker.shadowColor);
        // Choosing a shadow colour leaves the radius set by the seek bar.
        assertEquals(8, sticker.shadowRadius, 0);
        assertTrue(diff(last, render()) > 20);
    }

    @Test
    public void fontTabsRebuildTheListAndPicksRestyleTheSticker() {
        TextSticker sticker = addText();
        // The first tab's fonts are listed when the editor opens.
        assertEquals(Arrays.asList("Basic 1", "Basic 2"), activity.fontAdapter.fonts);
        activity.fontTabs.getTabAt(1).select();
        idle();
        // Switching tabs refills the same adapter instead of installing a new one.
        assertSame(activity.fontAdapter, activity.fontList.getAdapter());
        assertEquals(Arrays.asList("Classic 1"), activity.fontAdapter.fonts);
        activity.fontTabs.getTabAt(0).select();
        idle();

        Bitmap last = render();
        // Position 1 of the first tab is "Basic 2".
        pick(activity.fontList, 1);
        assertEquals("Basic 2", sticker.getFont().fontName);
        Bitmap font = render();
        assertTrue(diff(last, font) > 20);

        // Preset 2 colours the text; right == -1 confirms no pure white pixel remains.
        pick(activity.presetList, 2);
        Bitmap red = render();
        assertEquals(0xFFF44336, sticker.getFont().color);
        assertTrue(box(red, 0xFFF44336).width() > 10);
        assertEquals(-1, box(red, 0xFFFFFFFF).right);

        // A shape pick sets the texture to the resource listed at that index of
        // EditActivity.shapes.
        pick(activity.shapeList, 0);
        assertEquals(EditActivity.shapes[0], sticker.textureResId);
        Bitmap texture = render();
        assertTrue(diff(red, texture) > 20);

        // A gradient pick clears the texture, so textureResId returns to 0.
        pick(activity.gradientList, 1);
        assertArrayEquals(new String[]{"#F44336", "#FFEB3B"}, sticker.getFont().gradientColors);
        assertEquals(0, sticker.textureResId);
        assertTrue(diff(texture, render()) > 20);

        // A preset replaces the gradient: the text is plain white again.
        pick(activity.presetList, 0);
        // Preset 0 also drops the gradient; the render matches the one taken just after the font
        // change, so the texture is gone too and the font is kept.
        assertNull(sticker.getFont().gradientColors);
        assertEquals(0, diff(font, render()));
    }

    @Test
    public void typeSpinnerShowsOrientationOnlyForLinearAndOrientationRebuildsGradients() {
        TextSticker sticker = addText();
        // The drop-down leaves out the selected type: its first row is Radial.
        activity.directionSpinner.expand();
        activity.directionSpinner.getListView().performItemClick(null, 0, 0);
        idle();
        // Choosing Radial hides both orientation buttons and passes the type to the gradient
        // adapter.
        assertEquals("Radial", activity.gradientDirection);
        assertEquals(View.GONE, activity.horizontalButton.getVisibility());
        assertEquals(View.GONE, activity.verticalButton.getVisibility());
        assertEquals("Radial", activity.gradientAdapter.direction);
        assertSame(activity.gradientAdapter, activity.gradientList.getAdapter());
        activity.directionSpinner.expand();
        // Now that Radial is selected, the first row is Linear.
        activity.directionSpinner.getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals("Linear", activity.gradientDirection);
        assertEquals(View.VISIBLE, activity.horizontalButton.getVisibility());

        pick(activity.gradientList, 0);
        // Taken before the vertical button is pressed.
        Bitmap horizontal = render();
        activity.verticalButton.performClick();
        idle();
        assertEquals("Vertical", activity.gradientOrientation);
        assertEquals("Vertical", activity.gradientAdapter.orientation);
        assertSame(activity.gradientAdapter, activity.gradientList.getAdapter());
        // Picking again applies the adapter's new orientation to the sticker.
        pick(activity.gradientList, 0);
        assertEquals("Vertical", sticker.getFont().gradientOrientation);
        assertTrue(diff(horizontal, render()) > 20);
        activity.horizontalButton.performClick();
        idle();
        assertEquals("Horizontal", activity.gradientAdapter.orientation);
    }

    @Test
    public void dragTurnAndDeleteHandleMoveTurnAndRemoveTheSticker() {
        TextSticker sticker = addText();
        View area = activity.stickerArea;
        Rect before = box(render(), 0xFFFFFFFF);
        // A copy, because dragging changes textBounds and the start point must stay fixed.
        RectF bounds = new RectF(sticker.textBounds);
        touch(area, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY());
        touch(area, MotionEvent.ACTION_MOVE, bounds.centerX() + 30, bounds.centerY() + 20);
        touch(area, MotionEvent.ACTION_UP, bounds.centerX() + 30, bounds.centerY() + 20);
        Rect moved = box(render(), 0xFFFFFFFF);
        // The white box moves by exactly the drag offset.
        assertEquals(before.left + 30, moved.left);
        assertEquals(before.top + 20, moved.top);

        // Turn the rotate handle a quarter round the box centre, at the same distance.
        float cx = sticker.textBounds.centerX(), cy = sticker.textBounds.centerY();
        float hx = sticker.rotateHandleRect.centerX(), hy = sticker.rotateHandleRect.centerY();
        touch(area, MotionEvent.ACTION_DOWN, hx, hy);
        // Worked example: the handle sits at offset (dx, dy) from the centre; (−dy, dx) is the
        // same vector turned a quarter clockwise on screen with the same length, so the angle
        // should be 90 and the scale 1.
        touch(area, MotionEvent.ACTION_MOVE, cx - (hy - cy), cy + (hx - cx));
        touch(area, MotionEvent.ACTION_UP, cx - (hy - cy), cy + (hx - cx));
        assertEquals(90, sticker.rotateAngle, 0.5);
        assertEquals(1, sticker.scale, 0.01);
        Rect turned = box(render(), 0xFFFFFFFF);
        // A quarter turn makes the wide text box tall.
        assertTrue(moved.width() > moved.height() && turned.height() > turned.width());

        // The delete handle turned with the box: from its top-right corner to below the centre.
        RectF box = sticker.textBounds;
        // A top-right offset (w/2, −h/2) of the unturned box becomes (h/2, w/2) after the quarter
        // turn; textBounds keeps the unturned size.
        touch(area, MotionEvent.ACTION_DOWN, box.centerX() + box.height() / 2, box.centerY() + box.width() / 2);
        assertFalse(activity.textStickers.contains(sticker));
        assertNull(sticker.getParent());
        // Deleting the sticker also closes the text editor.
        assertEquals(View.GONE, activity.textEditorLayout.getVisibility());
        assertEquals(0, diff(plain, render()));
    }

    @Test
    public void textWiderThanTheStickerIsWrappedInsideTheWidthLessPadding() {
        TextSticker sticker = addText();
        activity.textInput.setText("Hi");
        render();
        // Short text: the box is the text width plus padding on both sides.
        assertEquals(sticker.textWidth + 2 * sticker.padding, sticker.textBounds.width(), 0);

        activity.textInput.setText("WIDE WIDE WIDE WIDE WIDE WIDE");
        Rect text = box(render(), 0xFFFFFFFF);
        // Text wider than maxWidth is wrapped; the box then measures maxWidth less twice the
        // padding, within 1 px.
        assertTrue(sticker.textWidth > sticker.maxWidth);
        assertEquals(sticker.maxWidth - 2 * sticker.padding, sticker.textBounds.width(), 1);
        assertTrue(sticker.textLayout.getLineCount() > 1);
        // Every white pixel stays inside the box horizontally.
        assertTrue(text.left >= sticker.textBounds.left && text.right <= sticker.textBounds.right);
    }

    @Test
    public void aTexturePathThatGivesNoImageLeavesTheTextPlain() {
        TextSticker sticker = addText();
        Bitmap white = render();
        // Neither path yields an image, and in both cases the render must match plain white text
        // exactly.
        for (String path : new String[]{"", "/no/such/texture.png"}) {
            sticker.getFont().texturePath = path;
            // The font field is written directly, so the view is marked for redraw by hand.
            sticker.invalidate();
            assertEquals(0, diff(white, render()));
        }
    }
}
