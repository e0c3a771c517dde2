/*
 * Renders each palette entry as a full-width swatch. Every swatch uses the one direction and
 * orientation the adapter was built with. Parsing happens on each bind, so a bad colour fails when
 * its row scrolls into view, not at construction. A click hands the parsed strings back with that
 * direction and orientation, unless the list is locked.
 */
package app.sticker.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gradient swatches drawn with the chosen type and orientation; each palette entry is a
 * comma-separated list of colours. A locked list shows them but ignores picks.
 */
public class GradientAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final String[] palette;
    public final String direction;
    public final String orientation;
    public final boolean locked;
    public final StylePickListener listener;

    public GradientAdapter(Context context, String[] palette, String direction, String orientation, boolean locked, StylePickListener listener) {
        this.context = context;
        this.palette = palette;
        this.direction = direction;
        this.orientation = orientation;
        this.locked = locked;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = new View(context);
        // 40 dp tall; at density 2.0 that is 80 pixels, with the cast dropping any fraction.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (int) (40 * context.getResources().getDisplayMetrics().density)));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An entry such as "#FF0000,#0000FF" gives two colours; spaces are not trimmed, and
        // Color.parseColor throws IllegalArgumentException on any part it cannot read.
        String[] colors = palette[position].split(",");
        int[] values = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            values[i] = Color.parseColor(colors[i]);
        }
        // Only the exact string "Vertical" gives top-to-bottom; any other value, including a
        // different case, gives left-to-right.
        GradientDrawable swatch = new GradientDrawable(orientation.equals("Vertical") ? GradientDrawable.Orientation.TOP_BOTTOM : GradientDrawable.Orientation.LEFT_RIGHT, values);
        // "Radial" and "Sweep" pick those types; anything else falls back to linear.
        swatch.setGradientType(direction.equals("Radial") ? GradientDrawable.RADIAL_GRADIENT : direction.equals("Sweep") ? GradientDrawable.SWEEP_GRADIENT : GradientDrawable.LINEAR_GRADIENT);
        // The 20-pixel radius matters only for radial swatches.
        swatch.setGradientRadius(20);
        holder.itemView.setBackground(swatch);
        // The click passes the same split string array the swatch was built from, so the style
        // holds the colours as text.
        holder.itemView.setOnClickListener(v -> {
            if (!locked) {
                listener.onGradientPicked(colors, direction, orientation);
            }
        });
    }

    @Override
    public int getItemCount() {
        return palette.length;
    }
}
