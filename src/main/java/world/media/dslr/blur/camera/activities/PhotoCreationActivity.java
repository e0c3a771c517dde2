/*
 * Inflates the creation layout and shows the intent's data URI in its image view.
 */
package world.media.dslr.blur.camera.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.PhotoCreationCallback;
import world.media.dslr.blur.camera.R;

/**
 * Shows one saved picture, whose file path is the intent's data.
 */
public class PhotoCreationActivity extends AppCompatActivity {
    public ImageView photoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_creation);
        c.s.a.q(this, new PhotoCreationCallback(this));
        // Looked up only after setContentView, since the view exists only once the layout has been
        // inflated.
        photoView = (ImageView) findViewById(R.id.creation_photo);
        photoView.setImageURI(getIntent().getData());
    }
}
