/*
 * Lists the files in the creations folder under the app's external files directory and shows their
 * absolute paths in a three-column RecyclerView grid through PhotosAdapter. The path list is
 * filled once in onCreate, before the adapter is attached, and the adapter is handed that same
 * list.
 */
package world.media.dslr.blur.camera.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import app.listeners.PhotosActivityRef;
import app.listeners.PhotosAdapter;
import app.listeners.PhotosPageListener;
import d.e.b.a.a.f_2;
import world.media.dslr.blur.camera.R;

/**
 * My creations: a grid of the pictures the edit screen saved into the creations folder.
 */
public class Photosactivity extends AppCompatActivity {
    public RecyclerView photosGrid;
    public ArrayList<String> photoPaths = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        new d.e.b.a.a.e.a(this, getString(R.string.Native)).b(new PhotosActivityRef(this)).c(new PhotosPageListener(this)).a().a(new f_2(new f_2.a()));

        // The folder does not exist before the first save.
        File[] files = new File(getExternalFilesDir(null), "creations").listFiles();
        // listFiles also returns null when the path is not a directory or cannot be read; either
        // way the grid starts empty.
        if (files != null) {
            for (File file : files) {
                // Kept in listFiles order, which File does not sort by name or date.
                photoPaths.add(file.getAbsolutePath());
            }
        }
        photosGrid = (RecyclerView) findViewById(R.id.photos_grid);
        photosGrid.setLayoutManager(new GridLayoutManager(this, 3));
        photosGrid.setAdapter(new PhotosAdapter(this, photoPaths));
    }
}
