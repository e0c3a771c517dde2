/*
 * Shows a list of colour swatches and marks the selected one with a check. Each bound row gets a
 * ColorClickListener. That listener stores the picked colour in ImageSourceUtils.borderColor,
 * updates selectedPosition and rebinds every row so the check moves. Row 0 is a fixed no-colour
 * swatch, but a tap on it still stores its value from the list.
 */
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

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    public Context context;
    /**
     * Replaced by the constructor's list; the reference is kept, not copied.
     */
    public List<Integer> colors = new ArrayList<>();
    /**
     * Starts at 0, so the no-colour row is checked until a tap changes it.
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
        // Only the selected row shows its check.
        colorViewHolder.checkView.setVisibility(this.selectedPosition == position ? View.VISIBLE : View.GONE);
        View view = colorViewHolder.colorView;
        if (position != 0) {
            // mutate gives this row its own drawable state, so its colour filter does not tint
            // other rows built from the same resource.
            Drawable background = ContextCompat.getDrawable(this.context, R.drawable.colorbg).mutate();
            // SRC_IN keeps the drawable's shape and fills it with the list colour; a round
            // background, for example, becomes a round swatch of that colour.
            background.setColorFilter(new PorterDuffColorFilter(this.colors.get(position), PorterDuff.Mode.SRC_IN));
            view.setBackground(background);
        } else {
            // Position 0 is not drawn with colors.get(0).
            view.setBackgroundResource(R.drawable.no_color);
        }
        colorViewHolder.itemView.setOnClickListener(new ColorClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return this.colors.size();
    }
}
