/*
 * Applies the tapped shape to LanraDexActivity's static image view. It restores the original
 * shader and bitmap, resets the shape matrix and decodes the mask twice: once plain and once as an
 * ALPHA_8 copy. It takes the border id and size from the same index and sets rotation to zero. It
 * then records the position in the adapter so the check moves. The steps match LanraDexResetTask,
 * but with the tapped index in place of 47.
 */
package app.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import world.media.dslr.blur.camera.z_lanradex.activity.LanraDexActivity;

public class ShapeClickListener implements View.OnClickListener {
    public final ShapeAdapter adapter;
    public final int position;

    public ShapeClickListener(ShapeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        LanraDexActivity.imageView.setImageResource(LanraDexActivity.maskShapeIds[this.position]);
        LanraDexActivity.imageView.shaderPaint.setShader(LanraDexActivity.imageView.originalShader);
        LanraDexActivity.imageView.setImageBitmap(LanraDexActivity.originalBitmap);
        LanraDexActivity.imageView.shapeSelected = true;
        LanraDexActivity.imageView.shapeIndex = this.position;
        this.adapter.notifyDataSetChanged();
        LanraDexActivity.imageView.shapeMatrix.set(LanraDexActivity.imageView.initialTransform);
        LanraDexActivity.imageView.shapeBitmap = BitmapFactory.decodeResource(this.adapter.context.getResources(), LanraDexActivity.maskShapeIds[this.position]);
        // The ALPHA_8 copy is mutable and keeps only the mask's alpha, separate from shapeBitmap.
        LanraDexActivity.imageView.baseShapeBitmap = BitmapFactory.decodeResource(this.adapter.context.getResources(), LanraDexActivity.maskShapeIds[this.position]).copy(Bitmap.Config.ALPHA_8, true);
        LanraDexActivity.imageView.borderShapeId = LanraDexActivity.svgShapeIds[this.position];
        // Reads the width of the bitmap decoded above, so this line must follow that decode.
        LanraDexActivity.imageView.shapeSize = LanraDexActivity.imageView.shapeBitmap.getWidth();
        LanraDexActivity.imageView.shapeRotation = 0.0f;
        LanraDexActivity.imageView.invalidate();
        // selectedPosition must be set before the rebind below, or the check stays on the old row.
        this.adapter.selectedPosition = this.position;
        this.adapter.notifyDataSetChanged();
    }
}
