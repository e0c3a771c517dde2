/*
 * Turns the intent's data URI into a File and shows that file through Glide. When the share button
 * is tapped, it wraps the same file in a content URI and offers it to other apps through a
 * chooser. photoFile is set in onCreate and read later by the click listener.
 */
package world.media.dslr.blur.camera.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import java.io.File;

import app.listeners.PhotoShareCallback;
import world.media.dslr.blur.camera.R;

/**
 * Shows a saved picture (its path is the intent's data) and shares it through the app's FileProvider.
 */
public class PhotoShareActivity extends AppCompatActivity {
    public File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_share);
        c.s.a.q(this, new PhotoShareCallback(this));
        // Only the path part of the URI is kept, so the data must name a file on local storage.
        photoFile = new File(getIntent().getData().getPath());
        Glide.with(this).load(photoFile).into((ImageView) findViewById(R.id.share_image));
        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The authority must match a FileProvider declared for the package, and the file
                // must lie under one of its configured paths, or getUriForFile throws
                // IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(PhotoShareActivity.this, getPackageName() + ".fileprovider", photoFile);
                Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri);
                // Without this grant the receiving app cannot open the content URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser is built anew on each tap, titled with the share string.
                startActivity(Intent.createChooser(share, getString(R.string.share)));
            }
        });
    }
}
