/*
 * Opens PhotoCreationActivity for one photo in a PhotosAdapter list.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import world.media.dslr.blur.camera.activities.PhotoCreationActivity;

public class PhotoOpenClick implements View.OnClickListener {

    public final PhotosAdapter holder;
    public final int position;

    public PhotoOpenClick(PhotosAdapter holder, int position)
    {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        // The position is fixed when the listener is built, so the path read at click time is
        // whatever sits at that index then. That path is parsed as a URI and passed as the intent
        // data.
        Intent photoCreation = new Intent().setClass(holder.context, PhotoCreationActivity.class);
        photoCreation.setData(Uri.parse(holder.photoPaths.get(position)));
        holder.context.startActivity(photoCreation);
    }
}
