/*
 * RecyclerView adapter that shows one thumbnail per path in photoPaths. It loads each image with
 * Glide into the row's ImageView and attaches a click handler that knows the row's position. The
 * row count follows the list size directly, so changes to the list need a matching notify call
 * before they show.
 */
package app.listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import world.media.dslr.blur.camera.R;

public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.PhotoViewHolder>
{
    public Context context;
    public ArrayList<String> photoPaths;

    public PhotosAdapter(final Context context, final ArrayList<String> photoPaths) {
        this.context = context;
        this.photoPaths = photoPaths;
    }

    @Override
    public int getItemCount() {
        return this.photoPaths.size();
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder photoViewHolder, final int position) {
        Glide.with(this.context).load(this.photoPaths.get(position)).into(photoViewHolder.photoView);
        // A new PhotoOpenClick is attached on every bind, so a recycled row always carries its
        // current position rather than the one it had when first created.
        photoViewHolder.itemView.setOnClickListener(new PhotoOpenClick(this,position));
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.photos_list, viewGroup, false));
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView photoView;

        public PhotoViewHolder(final View view) {
            super(view);
            this.photoView = view.findViewById(R.id.imageview);
        }
    }
}
