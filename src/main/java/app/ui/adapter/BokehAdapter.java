/*
 * Lists bokeh effect images in a RecyclerView, one row per entry in effectIds. Each bound row
 * loads its id with Glide and gets a fresh BokehClickListener that carries its position. That
 * listener later casts the stored listener to EditActivity to apply the effect. The adapter keeps
 * the array reference it was given, so changes to that array show on the next bind.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import world.media.dslr.blur.camera.R;

public class BokehAdapter extends RecyclerView.Adapter<BokehAdapter.BokehViewHolder> {
    public Context context;
    public int[] effectIds;
    /**
     * Handed on to BokehClickListener, which casts it to EditActivity, so it must be that
     * activity.
     */
    public OnBokehSelectedListener listener;

    public class BokehViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;

        public BokehViewHolder(View view) {
            super(view);
            this.iconView = (ImageView) view.findViewById(R.id.iv_bokeh);
        }
    }

    public interface OnBokehSelectedListener {
    }

    public BokehAdapter(Context context, int[] effectIds, OnBokehSelectedListener listener) {
        this.context = context;
        this.effectIds = effectIds;
        this.listener = listener;
    }

    @Override
    public BokehViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new BokehViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bokeh_effect_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(BokehViewHolder bokehViewHolder, int position) {
        Glide.with(this.context).load(this.effectIds[position]).into(bokehViewHolder.iconView);
        // A new listener is set on each bind, so the captured position matches the row now shown.
        bokehViewHolder.itemView.setOnClickListener(new BokehClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        // An empty array gives an empty list.
        return this.effectIds.length;
    }
}
