/*
 * Grid of mask shapes for LanraDexActivity, showing simpleShapeIds previews with a check on the
 * selected item. A tap goes to ShapeClickListener. That listener applies the shape to the
 * activity's static image view, sets selectedPosition, and then the adapter rebinds. The row count
 * and all three shape arrays are static fields of LanraDexActivity, so they must be filled before
 * this adapter is shown.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import world.media.dslr.blur.camera.R;
import world.media.dslr.blur.camera.z_lanradex.activity.LanraDexActivity;

/**
 * One row per LanraDexActivity.maskShapeIds entry. simpleShapeIds and svgShapeIds are read
 * at the same position, so they must be at least as long.
 */
public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {
    public Context context;
    public ShapeSelectionListener listener;
    /**
     * 47 is the shape LanraDexResetTask restores, so that item is checked from the start.
     */
    public int selectedPosition = 47;

    public class ShapeViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkView;
        public ImageView shapeView;

        public ShapeViewHolder(View view) {
            super(view);
            this.shapeView = (ImageView) view.findViewById(R.id.shapeItem);
            this.checkView = (ImageView) view.findViewById(R.id.check);
        }
    }

    public ShapeAdapter(Context context, RecyclerView recyclerView, ShapeSelectionListener shapeSelectionListener) {
        this.context = context;
        this.listener = shapeSelectionListener;
    }

    @Override
    public ShapeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates through the stored context rather than the parent's. attachToRoot is false
        // because RecyclerView attaches rows itself.
        return new ShapeViewHolder(((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.shape_blur_shape_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ShapeViewHolder shapeViewHolder, int position) {
        DrawableTypeRequest<Integer> request = Glide.with(this.context).load(LanraDexActivity.simpleShapeIds[position]);
        // dontAnimate turns off Glide's fade, so recycled rows change previews without a
        // transition.
        request.dontAnimate();
        request.into(shapeViewHolder.shapeView);
        // Only the selected shape shows its check.
        shapeViewHolder.checkView.setVisibility(this.selectedPosition == position ? View.VISIBLE : View.GONE);
        // The listener is on the shape image, not the whole row, so only taps on the image select
        // a shape.
        shapeViewHolder.shapeView.setOnClickListener(new ShapeClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return LanraDexActivity.maskShapeIds.length;
    }
}
