/*
 * These tests cover the creations grid, reached the way a user reaches it, through the entry
 * screen's creation button. PNG files in the app's external "creations" folder are listed one per
 * cell, and tapping a cell opens PhotoCreationActivity with that file's path as intent data; a
 * missing or empty folder gives an empty grid.
 */
package world.media.dslr.blur.camera.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.*;

import world.media.dslr.blur.camera.R;

@RunWith(RobolectricTestRunner.class)
public class PhotosactivityTest {
    /** Opens the creations screen the way the entry screen's creation button does. */
    static RecyclerView grid() {
        SelectionActivity selection = Robolectric.buildActivity(SelectionActivity.class).setup().get();
        selection.findViewById(R.id.creation).performClick();
        // Builds the grid screen from the intent the entry screen started, then idles so the grid
        // lays out its cells.
        Photosactivity photos = Robolectric.buildActivity(Photosactivity.class, shadowOf(selection).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return photos.findViewById(R.id.photos_grid);
    }

    static File creations() {
        // The same folder the editor's save writes to.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "creations");
    }

    @Test
    public void gridListsSavedPicturesAndTapShowsOne() throws Exception {
        File dir = creations();
        // mkdirs returns true only if it created the folder, so each test starts without it.
        assertTrue(dir.mkdirs());
        int[] colors = {Color.RED, Color.BLUE};
        for (int i = 0; i < 2; i++) {
            Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            // PNG is lossless, so the colours read back exactly as written.
            try (FileOutputStream out = new FileOutputStream(new File(dir, "photo" + i + ".png"))) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        }
        RecyclerView grid = grid();
        assertEquals(2, grid.getAdapter().getItemCount());
        // Both cells must be laid out as child views for getChildAt(1) to reach the second one.
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
        // The test fixes no file order, so the expected colour is chosen by the name the tapped
        // path ends with.
        String path = ((Photosactivity) grid.getContext()).photoPaths.get(1);
        assertEquals(path, intent.getDataString());
        PhotoCreationActivity shown = Robolectric.buildActivity(PhotoCreationActivity.class, intent).setup().get();
        Bitmap bitmap = ((BitmapDrawable) shown.photoView.getDrawable()).getBitmap();
        // (15, 10) is the centre of the 30x20 picture.
        assertEquals(colors[path.endsWith("photo0.png") ? 0 : 1], bitmap.getPixel(15, 10));
    }

    @Test
    public void missingOrEmptyFolderGivesEmptyGrid() {
        // First with no folder at all, then with the folder present but empty.
        assertEquals(0, grid().getAdapter().getItemCount());
        creations().mkdirs();
        assertEquals(0, grid().getAdapter().getItemCount());
    }
}
