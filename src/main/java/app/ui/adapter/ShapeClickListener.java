package app.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import world.media.dslr.blur.camera.z_lanradex.activity.LanraDexActivity;

/**
 * Switches the shape-blur view to the clicked shape and moves the adapter's check mark to it.
 */
public class ShapeClickListener implements View.OnClickListener {
    public final ShapeAdapter adapter;
    public final int position;

    public ShapeClickListener(ShapeAdapter shapeAdapter, int i) {
        this.adapter = shapeAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        LanraDexActivity.touchImageView.setImageResource(LanraDexActivity.shapeResources[this.position]);
        LanraDexActivity.touchImageView.shapePaint.setShader(LanraDexActivity.touchImageView.shader);
        LanraDexActivity.touchImageView.setImageBitmap(LanraDexActivity.sourceBitmap);
        LanraDexActivity.touchImageView.shapeSelected = true;
        LanraDexActivity.touchImageView.shapeIndex = this.position;
        this.adapter.notifyDataSetChanged();
        LanraDexActivity.touchImageView.shapeTransform.set(LanraDexActivity.touchImageView.initialTransform);
        // The shape bitmap and the mask are decoded separately. The mask becomes a mutable ALPHA_8
        // copy.
        LanraDexActivity.touchImageView.shapeBitmap = BitmapFactory.decodeResource(this.adapter.context.getResources(), LanraDexActivity.shapeResources[this.position]);
        LanraDexActivity.touchImageView.shapeMask = BitmapFactory.decodeResource(this.adapter.context.getResources(), LanraDexActivity.shapeResources[this.position]).copy(Bitmap.Config.ALPHA_8, true);
        LanraDexActivity.touchImageView.shapeSetting = LanraDexActivity.shapeSettings[this.position];
        // Must follow the decode above, since the width is read from the new shapeBitmap.
        LanraDexActivity.touchImageView.shapeWidth = LanraDexActivity.touchImageView.shapeBitmap.getWidth();
        LanraDexActivity.touchImageView.shapeOffset = 0.0f;
        new Canvas(LanraDexActivity.touchImageView.canvasBitmap);
        LanraDexActivity.touchImageView.invalidate();
        // The check mark follows selectedPosition, so the final notify is what moves it.
        this.adapter.selectedPosition = this.position;
        this.adapter.notifyDataSetChanged();
    }
}
