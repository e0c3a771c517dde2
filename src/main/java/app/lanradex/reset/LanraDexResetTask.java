/*
 * Runnable that puts LanraDexActivity's shared image view back to the shape at index 47 and clears
 * the user's transform and rotation. It writes straight into static fields of LanraDexActivity, so
 * imageView and originalBitmap must already be set. The host callback is used only to reach the
 * activity's resources for decoding. The steps mirror ShapeClickListener.onClick for one fixed
 * index, without changing any adapter selection.
 */
package app.lanradex.reset;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import world.media.dslr.blur.camera.z_lanradex.activity.LanraDexActivity;

public class LanraDexResetTask implements Runnable {
    /**
     * The callback whose activity supplies the resources for the bitmap decodes in run.
     */
    public final LanraDexActivity.LanraDexCallback host;

    public LanraDexResetTask(LanraDexActivity.LanraDexCallback lanraDexCallback) {
        this.host = lanraDexCallback;
    }

    @Override
    public void run() {
        // Restores the default shape (index 47)
        LanraDexActivity.imageView.setImageResource(LanraDexActivity.maskShapeIds[47]);
        // Puts the view's original shader back before the original bitmap is shown again.
        LanraDexActivity.imageView.shaderPaint.setShader(LanraDexActivity.imageView.originalShader);
        LanraDexActivity.imageView.setImageBitmap(LanraDexActivity.originalBitmap);
        LanraDexActivity.imageView.shapeSelected = true;
        // Copies initialTransform into shapeMatrix in place, dropping any move or scale the user
        // applied.
        LanraDexActivity.imageView.shapeMatrix.set(LanraDexActivity.imageView.initialTransform);
        LanraDexActivity.imageView.shapeBitmap = BitmapFactory.decodeResource(this.host.activity.getResources(), LanraDexActivity.maskShapeIds[47]);
        // A second decode of the same resource, copied to a mutable ALPHA_8 bitmap, so
        // baseShapeBitmap keeps only the mask's alpha and does not share pixels with shapeBitmap.
        LanraDexActivity.imageView.baseShapeBitmap = BitmapFactory.decodeResource(this.host.activity.getResources(), LanraDexActivity.maskShapeIds[47]).copy(Bitmap.Config.ALPHA_8, true);
        // svgShapeIds is read at the same 47 as maskShapeIds, so both arrays must hold that index.
        LanraDexActivity.imageView.borderShapeId = LanraDexActivity.svgShapeIds[47];
        // shapeSize is read from shapeBitmap, so this must run after the decode above.
        LanraDexActivity.imageView.shapeSize = LanraDexActivity.imageView.shapeBitmap.getWidth();
        LanraDexActivity.imageView.shapeRotation = 0.0f;
        // Requests a redraw so the reset state shows on screen.
        LanraDexActivity.imageView.invalidate();
    }
}
