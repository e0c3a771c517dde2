/*
 * These Robolectric tests drive EditActivity over a solid-colour 300x200 picture and check its
 * sticker, bokeh and save features by drawing stickerArea into bitmaps and comparing pixels. Every
 * tap, pick and touch helper idles the main looper afterwards, so work the editor posts runs
 * before the next assertion. The `plain` render taken in setup is the reference that deleting a
 * sticker or clearing the bokeh must return to exactly. The save test follows the written PNG into
 * PhotoShareActivity and reads it back through the app's FileProvider to check that the shared
 * bytes match.
 */
package world.media.dslr.blur.camera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.intents.ImageSourceUtils;
import app.sticker.view.EditableStickerView;
import world.media.dslr.blur.camera.R;

@RunWith(RobolectricTestRunner.class)
public class EditActivityStickersTest {
    /**
     * Fill colour of the test picture, fully opaque, so a single-pixel comparison tells bare
     * picture from anything drawn over it.
     */
    private static final int PICTURE = 0xFF204060;
    private EditActivity activity;
    private Bitmap plain;

    @Before
    public void openEditor() {
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(PICTURE);
        // Assigned before the activity is built, so the editor starts with this picture rather
        // than whatever the static field held before.
        ImageSourceUtils.thumbnailBitmap = picture;
        activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        // Lets pending layout run so stickerArea has a non-zero size; Bitmap.createBitmap in
        // render throws on a zero width or height.
        idle();
        plain = render(activity.stickerArea);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 300 times with a 10 ms sleep, about 3 seconds, idling the main looper each round
     * so results posted back from background loads are delivered; the final assert fails the test
     * if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Bitmap render(View view) {
        // Sized to the view's current layout, so it only works after a layout pass.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Both bitmaps must have the same size; callers pass renders of the same view, so zero means
     * identical pixels.
     */
    private static int diff(Bitmap a, Bitmap b) {
        int count = 0;
        for (int y = 0; y < a.getHeight(); y++)
            for (int x = 0; x < a.getWidth(); x++)
                if (a.getPixel(x, y) != b.getPixel(x, y)) count++;
        return count;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Only positions the RecyclerView has already laid out have a view holder; any other position
     * gives null and the click fails.
     */
    private void pick(int listId, int position) {
        ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private EditableStickerView addSticker(int position) {
        pick(R.id.sticker_list, position);
        // Relies on a pick making the newly added sticker the current one.
        return activity.currentSticker;
    }

    /** Touches the sticker container at its own coordinates, as a finger on the screen would. */
    private void touch(int action, float x, float y) {
        // Coordinates are in the container's own frame because the event goes straight to it;
        // recycle hands the event back to MotionEvent's pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        activity.stickerContainer.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    /**
     * One move step, so the gesture jumps straight from start to end with no intermediate
     * positions.
     */
    private void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    /** The picture pixel under a point of the sticker container. */
    private int pixel(Bitmap area, float x, float y) {
        // getLeft and getTop are relative to the container's parent, so adding them maps container
        // points into the render's frame only while that parent is stickerArea.
        return area.getPixel((int) (activity.stickerContainer.getLeft() + x), (int) (activity.stickerContainer.getTop() + y));
    }

    private static int middle(EditableStickerView sticker) {
        // Centre pixel of the sticker image, used as the colour expected wherever the sticker's
        // centre lands on screen.
        return sticker.bitmap.getPixel(sticker.bitmap.getWidth() / 2, sticker.bitmap.getHeight() / 2);
    }

    @Test
    public void stickerClickAddsAStickerOverThePictureAndTakesEditFromThePrevious() {
        click(R.id.btn_sticker);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sticker_panel).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bokeh_panel).getVisibility());
        EditableStickerView first = addSticker(0);
        assertSame(activity.stickerContainer, first.getParent());
        // The container matches the picture's size, so container coordinates line up with the
        // picture.
        assertEquals(activity.mainImage.getWidth(), activity.stickerContainer.getWidth());
        assertEquals(activity.mainImage.getHeight(), activity.stickerContainer.getHeight());
        assertTrue(first.inEdit);
        float cx = activity.stickerContainer.getWidth() / 2f, cy = activity.stickerContainer.getHeight() / 2f;
        // A new sticker is placed centred, so its middle pixel shows at the container centre.
        assertEquals(middle(first), pixel(render(activity.stickerArea), cx, cy));

        EditableStickerView second = addSticker(1);
        assertEquals(2, activity.stickerViews.size());
        assertSame(second, activity.currentSticker);
        assertTrue(second.inEdit);
        assertFalse(first.inEdit);
        // The newer sticker is drawn on top and hides the first at the centre.
        assertEquals(middle(second), pixel(render(activity.stickerArea), cx, cy));

        // The top sticker moves off; a touch on the one below reaches it and gives it the edit.
        drag(cx, cy, cx + 100, cy);
        // A point 30 px left of centre still lies on the first sticker, which stayed centred, but
        // no longer on the second after its 100 px move right.
        touch(MotionEvent.ACTION_DOWN, cx - 30, cy);
        touch(MotionEvent.ACTION_UP, cx - 30, cy);
        assertSame(first, activity.currentSticker);
        assertTrue(first.inEdit);
        assertFalse(second.inEdit);
    }

    @Test
    public void dragHandleTurnAndDeleteHandleActOnTheSticker() {
        click(R.id.btn_sticker);
        EditableStickerView sticker = addSticker(0);
        float cx = activity.stickerContainer.getWidth() / 2f, cy = activity.stickerContainer.getHeight() / 2f;
        // Handles sit at the box corners, half a width from the centre on each axis; the test
        // treats the sticker as square.
        float half = sticker.bitmap.getWidth() / 2f;

        // Dragging from the centre moves the sticker by (60, 10); the point 80 px left of its new
        // centre then shows the bare picture.
        drag(cx, cy, cx + 60, cy + 10);
        Bitmap moved = render(activity.stickerArea);
        assertEquals(middle(sticker), pixel(moved, cx + 60, cy + 10));
        assertEquals(PICTURE, pixel(moved, cx - 20, cy - 20));

        // The bottom-right handle, dragged a quarter turn round the centre and 1.5 times as far.
        cx += 60;
        cy += 10;
        // A point 1.25 half-widths below the centre lies outside the unscaled box.
        assertEquals(PICTURE, pixel(moved, cx, cy + 1.25f * half));
        // Worked example: the handle starts at offset (half, half), at 45 degrees and length
        // 1.41·half, and ends at (−1.5·half, 1.5·half), at 135 degrees and length 2.12·half, so
        // the expected turn is 90 degrees and the scale 2.12 / 1.41 = 1.5.
        drag(cx + half, cy + half, cx - 1.5f * half, cy + 1.5f * half);
        // The result is discarded; this draw pass runs before the handle rectangles are read.
        render(activity.stickerArea);
        assertEquals(90, sticker.rotateAngle, 0.01);
        assertEquals(1.5, sticker.scale, 0.001);
        // The rotate handle follows the finger, ending exactly at the drag's end point.
        assertEquals(cx - 1.5f * half, sticker.rotateHandleRect.centerX(), 0.5);
        assertEquals(cy + 1.5f * half, sticker.rotateHandleRect.centerY(), 0.5);
        // The grown sticker (an opaque tile) now covers a point its first size left free.
        assertTrue(pixel(render(activity.stickerArea), cx, cy + 1.25f * half) != PICTURE);

        // The delete handle went round with the box: after the quarter turn it sits bottom-right.
        assertEquals(cx + 1.5f * half, sticker.deleteRect.centerX(), 0.5);
        // Under the quarter turn a top-right offset (half, −half) maps to (half, half), and
        // scaling by 1.5 places the handle at (1.5·half, 1.5·half); a down event alone on it
        // removes the sticker.
        touch(MotionEvent.ACTION_DOWN, sticker.deleteRect.centerX(), sticker.deleteRect.centerY());
        assertEquals(0, activity.stickerViews.size());
        assertEquals(0, activity.stickerContainer.getChildCount());
        // With the only sticker removed, the area renders pixel for pixel like the starting
        // picture.
        assertEquals(0, diff(plain, render(activity.stickerArea)));
    }

    @Test
    public void bokehPositionShowsItsOverlayAndZeroClearsIt() throws InterruptedException {
        click(R.id.btn_bokeh);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bokeh_panel).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.sticker_panel).getVisibility());
        pick(R.id.bokeh_list, 2);
        // The overlay image loads asynchronously, so the test polls until the view has a drawable.
        waitFor(() -> activity.bokehView.getDrawable() != null);
        // Past Glide's cross-fade.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The overlay is sized to match the picture it covers.
        assertEquals(activity.mainImage.getWidth(), activity.bokehView.getWidth());
        Bitmap overlaid = render(activity.stickerArea);
        // Centre of the picture in stickerArea coordinates, since getLeft and getTop are relative
        // to the picture's parent.
        int x = activity.mainImage.getLeft() + activity.mainImage.getWidth() / 2;
        int y = activity.mainImage.getTop() + activity.mainImage.getHeight() / 2;
        assertTrue(overlaid.getPixel(x, y) != PICTURE);
        // The baseline shows the bare picture at that point, so the change above comes from the
        // overlay.
        assertEquals(PICTURE, plain.getPixel(x, y));

        // Position 0 removes the overlay, leaving the area exactly as at the start.
        pick(R.id.bokeh_list, 0);
        assertEquals(0, diff(plain, render(activity.stickerArea)));
    }

    @Test
    public void saveWritesTheAreaWithStickerAndTextThenSharesIt() throws Exception {
        // Adds a text sticker and closes its editor so the saved picture carries text as well as
        // an image sticker.
        click(R.id.btn_text);
        click(R.id.btn_text_done);
        click(R.id.btn_sticker);
        EditableStickerView sticker = addSticker(0);
        float cx = activity.stickerContainer.getWidth() / 2f, cy = activity.stickerContainer.getHeight() / 2f;
        drag(cx, cy, cx - 90, cy);
        // Rendered while the sticker is still in edit, so this image includes its handles.
        Bitmap withHandles = render(activity.stickerArea);

        click(R.id.btn_save);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoShareActivity.class.getName(), opened.getComponent().getClassName());
        // The share screen receives the saved file as a file path in the intent's data.
        File file = new File(opened.getData().getPath());
        assertEquals(new File(activity.getExternalFilesDir(null), "creations"), file.getParentFile());
        assertTrue(file.getName().endsWith(".png"));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // Saving takes the edit from both stickers, so neither draws its handles; the file
        // therefore matches a fresh render but differs from the one taken with handles.
        assertFalse(sticker.inEdit);
        assertFalse(activity.textSticker.inEdit);
        assertEquals(0, diff(saved, render(activity.stickerArea)));
        assertTrue(diff(saved, withHandles) > 0);
        // The sticker's centre was dragged 90 px left of the container centre.
        assertEquals(middle(sticker), pixel(saved, cx - 90, cy));
        assertEquals(PICTURE, pixel(saved, 5, 5));
        // The white text (nothing else there is white).
        int white = 0;
        // Counts pure white pixels; only the text is drawn in that colour, and more than 20 of
        // them shows it was saved.
        for (int y = 0; y < saved.getHeight(); y++)
            for (int x = 0; x < saved.getWidth(); x++)
                if (saved.getPixel(x, y) == 0xFFFFFFFF) white++;
        assertTrue(white > 20);

        // Opens the share screen with the exact intent the editor started.
        PhotoShareActivity share = Robolectric.buildActivity(PhotoShareActivity.class, opened).setup().get();
        ImageView shown = share.findViewById(R.id.share_image);
        // The share screen loads its image asynchronously.
        waitFor(() -> shown.getDrawable() != null);
        share.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("world.media.dslr.blur.camera.fileprovider", uri.getAuthority());
        // The app's FileProvider as the manifest declares it.
        Robolectric.buildContentProvider(FileProvider.class).create();
        Bitmap sent = BitmapFactory.decodeStream(share.getContentResolver().openInputStream(uri));
        assertNotNull(sent);
        // The bytes served through the provider decode to the same pixels as the saved file.
        assertEquals(0, diff(saved, sent));
    }
}
