/*
 * Shows each preset as a gray full-width row with "Aa" in that colour. A click reports the
 * colour's int to the listener unless the adapter was built locked.
 */
package app.sticker.text;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Text colour presets, each shown as "Aa" in its colour; a locked list shows them but ignores picks.
 */
public class PresetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final int[] presets;
    public final boolean locked;
    public final StylePickListener listener;

    public PresetAdapter(Context context, int[] presets, boolean locked, StylePickListener listener) {
        this.context = context;
        this.presets = presets;
        this.locked = locked;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // 40 dp tall, converted to pixels by the display density and truncated.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (int) (40 * context.getResources().getDisplayMetrics().density)));
        view.setGravity(Gravity.CENTER);
        view.setText("Aa");
        // A gray background keeps both the white and the black preset readable.
        view.setBackgroundColor(Color.GRAY);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Presets are ARGB ints used directly as the text colour.
        int color = presets[position];
        ((TextView) holder.itemView).setTextColor(color);
        holder.itemView.setOnClickListener(v -> {
            if (!locked) {
                listener.onPresetPicked(color);
            }
        });
    }

    @Override
    public int getItemCount() {
        return presets.length;
    }
}
