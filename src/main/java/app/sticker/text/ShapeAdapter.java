/*
 * Shows each texture resource as a 56 dp image, cropped to fill the row. A click sends the
 * resource id itself to onShapePicked unless the list is locked.
 */
package app.sticker.text;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Texture drawables for the text fill; a locked list shows them but ignores picks.
 */
public class ShapeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final int[] shapes;
    public final boolean locked;
    public final StylePickListener listener;

    public ShapeAdapter(Context context, int[] shapes, boolean locked, StylePickListener listener) {
        this.context = context;
        this.shapes = shapes;
        this.locked = locked;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        // For example, density 3.0 gives 168 pixels.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (int) (56 * context.getResources().getDisplayMetrics().density)));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 2 pixels of padding leave a thin gap between neighbouring swatches.
        view.setPadding(2, 2, 2, 2);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The drawable resource id is the value the listener receives as textureResId.
        int shape = shapes[position];
        ((ImageView) holder.itemView).setImageResource(shape);
        holder.itemView.setOnClickListener(v -> {
            if (!locked) {
                listener.onShapePicked(shape);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shapes.length;
    }
}
