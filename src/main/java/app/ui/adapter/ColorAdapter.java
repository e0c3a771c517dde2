package app.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import world.media.dslr.blur.camera.R;

/**
 * Color swatches with a check mark on selectedPosition. Index 0 shows the no_color background, not
 * its color.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    public Context context;
    public List<Integer> colors = new ArrayList();
    /**
     * Defaults to 0, so the first item is checked until a click.
     */
    public int selectedPosition;

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public View colorView;
        public ImageView checkView;

        public ColorViewHolder(View view) {
            super(view);
            this.colorView = view.findViewById(R.id.view);
            this.checkView = (ImageView) view.findViewById(R.id.check);
        }
    }

    public ColorAdapter(List<Integer> colors, Context context) {
        this.colors = colors;
        this.context = context;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.colorlist, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ColorViewHolder colorViewHolder, int position) {
        ImageView imageView;
        int i2;
        // 0 is VISIBLE and 8 is GONE, so only the selected row shows its check.
        if (this.selectedPosition == position) {
            imageView = colorViewHolder.checkView;
            i2 = 0;
        } else {
            imageView = colorViewHolder.checkView;
            i2 = 8;
        }
        imageView.setVisibility(i2);
        View view = colorViewHolder.colorView;
        if (position != 0) {
            Context context = this.context;
            int intValue = ((Integer) this.colors.get(position)).intValue();
            // mutate() gives this row its own drawable, so the filter does not tint other rows
            // that share the resource.
            Drawable mutate = ContextCompat.getDrawable(context, R.drawable.colorbg).mutate();
            mutate.setColorFilter(new PorterDuffColorFilter(intValue, PorterDuff.Mode.SRC_IN));
            view.setBackground(mutate);
        } else {
            view.setBackgroundResource(R.drawable.no_color);
        }
        colorViewHolder.itemView.setOnClickListener(new ColorClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return this.colors.size();
    }
}
