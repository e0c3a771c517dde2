package app.lanradex.reset;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import world.media.dslr.blur.camera.z_lanradex.activity.LanraDexActivity;

/**
 * Puts the shape-blur view back to shape 47. ShapeAdapter also checks index 47 by default, so the
 * two stay in step.
 */
public class LanraDexResetTask implements Runnable {
    public final LanraDexActivity.LanraDexCallback host;

    public LanraDexResetTask(LanraDexActivity.LanraDexCallback lanraDexCallback) {
        this.host = lanraDexCallback;
    }

    @Override
    public void run() {
        // Restores the default shape (index 47)
        LanraDexActivity.touchImageView.setImageResource(LanraDexActivity.shapeResources[47]);
        LanraDexActivity.touchImageView.shapePaint.setShader(LanraDexActivity.touchImageView.shader);
        // The source bitmap replaces the resource set just above, so the view ends up showing the
        // photo.
        LanraDexActivity.touchImageView.setImageBitmap(LanraDexActivity.sourceBitmap);
        LanraDexActivity.touchImageView.shapeSelected = true;
        // Copies the stored initial transform so the new shape does not keep the old position or
        // scale.
        LanraDexActivity.touchImageView.shapeTransform.set(LanraDexActivity.touchImageView.initialTransform);
        LanraDexActivity.touchImageView.shapeBitmap = BitmapFactory.decodeResource(this.host.activity.getResources(), LanraDexActivity.shapeResources[47]);
        // The mask is a second decode, copied to a mutable ALPHA_8 bitmap that holds only alpha.
        LanraDexActivity.touchImageView.shapeMask = BitmapFactory.decodeResource(this.host.activity.getResources(), LanraDexActivity.shapeResources[47]).copy(Bitmap.Config.ALPHA_8, true);
        LanraDexActivity.touchImageView.shapeSetting = LanraDexActivity.shapeSettings[47];
        // shapeWidth is read from shapeBitmap, so this must run after the decode above.
        LanraDexActivity.touchImageView.shapeWidth = LanraDexActivity.touchImageView.shapeBitmap.getWidth();
        LanraDexActivity.touchImageView.shapeOffset = 0.0f;
        new Canvas(LanraDexActivity.touchImageView.canvasBitmap);
        LanraDexActivity.touchImageView.invalidate();
    }
}
