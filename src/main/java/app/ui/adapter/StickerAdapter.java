/*
 * Lists stickers whose entries in stickerNames are file paths, with Glide loading each preview.
 * Each row gets a StickerClickListener, which decodes the same path and adds an editable sticker
 * to EditActivity. For that reason the listener given here must be that activity.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import world.media.dslr.blur.camera.R;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    public Context context;
    public OnStickerSelectedListener listener;
    /**
     * Each entry goes to Glide.load and, on a tap, to BitmapFactory.decodeFile, so it must be a
     * readable file path for the tap to add a sticker.
     */
    public ArrayList<String> stickerNames;

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public StickerViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.imageview);
        }
    }

    public interface OnStickerSelectedListener {
    }

    public StickerAdapter(Context context, ArrayList<String> stickerNames, OnStickerSelectedListener listener) {
        this.context = context;
        this.stickerNames = stickerNames;
        this.listener = listener;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new StickerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sticker_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(StickerViewHolder stickerViewHolder, int position) {
        Glide.with(this.context).load(this.stickerNames.get(position)).into(stickerViewHolder.imageView);
        // A fresh listener on each bind keeps the captured position matched to the row shown.
        stickerViewHolder.itemView.setOnClickListener(new StickerClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return this.stickerNames.size();
    }
}
