package app.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.listeners.EditAdapterCallback;
import common.graphics.util.StickerUtils;
import world.media.dslr.blur.camera.R;

/**
 * An image sticker over the picture, in the manner of TextSticker: dragging the body moves it, the
 * bottom-right handle turns and scales it about its centre, the top-right handle deletes it.
 */
public class EditableStickerView extends View {
    public Bitmap bitmap;
    public Bitmap deleteBitmap;
    public Bitmap rotateBitmap;
    public RectF deleteRect = new RectF();
    public RectF rotateHandleRect = new RectF();
    public Paint borderPaint = new Paint();
    public int handleSize;
    public boolean inEdit;
    public boolean pendingInit = true;
    public float centerX, centerY, lastX, lastY;
    public float rotateAngle = 0;
    public float scale = 1;
    /**
     * Touch state codes as in TextSticker: 2 none, 3 drag, 4 rotate.
     */
    public int touchMode = 2;
    public StickerCallback listener;

    public EditableStickerView(Context context) {
        super(context);
        deleteBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_deleteicon);
        rotateBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_resize);
        // handleSize is half a handle's side. An icon 120 px wide gives 20, so each handle is 40
        // px square.
        handleSize = deleteBitmap.getWidth() / 6;
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setOperationListener(StickerCallback listener) {
        this.listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The sticker starts at the centre of the area it is added to.
        if (pendingInit) {
            pendingInit = false;
            centerX = w / 2f;
            centerY = h / 2f;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Half the scaled size: a 200 by 100 bitmap at scale 1.5 gives 150 and 75.
        float halfWidth = bitmap.getWidth() * scale / 2, halfHeight = bitmap.getHeight() * scale / 2;
        canvas.save();
        canvas.rotate(rotateAngle, centerX, centerY);
        // The inner save keeps the scale to the bitmap alone. The border is drawn rotated but
        // unscaled, so its stroke does not thicken.
        canvas.save();
        canvas.scale(scale, scale, centerX, centerY);
        // Drawn at its unscaled offset; the scale about the centre widens a 200 px bitmap at 1.5
        // to 300 px, still centred.
        canvas.drawBitmap(bitmap, centerX - bitmap.getWidth() / 2f, centerY - bitmap.getHeight() / 2f, null);
        canvas.restore();
        if (inEdit) {
            canvas.drawRect(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight, borderPaint);
        }
        canvas.restore();
        // Handles sit upright on the turned box's corners, as in TextSticker: delete top-right,
        // rotate bottom-right.
        deleteRect.set(centerX + halfWidth - handleSize, centerY - halfHeight - handleSize, centerX + halfWidth + handleSize, centerY - halfHeight + handleSize);
        rotateHandleRect.set(centerX + halfWidth - handleSize, centerY + halfHeight - handleSize, centerX + halfWidth + handleSize, centerY + halfHeight + handleSize);
        // The rects stay in screen coordinates. onTouchEvent tests against those from the last
        // onDraw, so hits follow what is drawn.
        StickerUtils.rotateRect(deleteRect, centerX, centerY, rotateAngle);
        StickerUtils.rotateRect(rotateHandleRect, centerX, centerY, rotateAngle);
        if (inEdit) {
            canvas.drawBitmap(deleteBitmap, null, deleteRect, null);
            canvas.drawBitmap(rotateBitmap, null, rotateHandleRect, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // Precondition: setOperationListener was given an EditAdapterCallback, through which the
        // activity is reached.
        EditAdapterCallback callback = (EditAdapterCallback) listener;
        // getAction is not masked, so second-finger actions carry a pointer index, match no case,
        // and return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The delete test comes first and needs inEdit, since handles are drawn only then.
                if (inEdit && deleteRect.contains(x, y)) {
                    callback.activity.stickerContainer.removeView(this);
                    callback.activity.stickerViews.remove(this);
                    return true;
                }
                // The touch point turned back into the unrotated frame of the sticker box.
                double angle = Math.toRadians(-rotateAngle);
                float dx = x - centerX, dy = y - centerY;
                // Turning by -rotateAngle: at 90 degrees, a touch 50 px below the centre maps to
                // (50, 0), along the box's own x axis.
                float boxX = (float) (dx * Math.cos(angle) - dy * Math.sin(angle));
                float boxY = (float) (dx * Math.sin(angle) + dy * Math.cos(angle));
                // The rotate handle is tested before the body, so it wins where it overlaps the
                // box corner.
                if (inEdit && rotateHandleRect.contains(x, y)) {
                    touchMode = 4;
                } else if (Math.abs(boxX) <= bitmap.getWidth() * scale / 2 && Math.abs(boxY) <= bitmap.getHeight() * scale / 2) {
                    touchMode = 3;
                } else {
                    // Outside the sticker: the touch goes on to the views below.
                    return false;
                }
                lastX = x;
                lastY = y;
                // The touched sticker becomes the one in edit, taking edit from any other sticker.
                if (callback.activity.currentSticker != null) {
                    callback.activity.currentSticker.setInEdit(false);
                }
                if (callback.activity.currentTextSticker != null) {
                    callback.activity.currentTextSticker.setInEdit(false);
                }
                callback.activity.currentSticker = this;
                setInEdit(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 3) {
                    centerX += x - lastX;
                    centerY += y - lastY;
                } else if (touchMode == 4) {
                    // The handle's distance from the centre sets the scale, its angle about the
                    // centre the turn.
                    float oldX = lastX - centerX, oldY = lastY - centerY, newX = x - centerX, newY = y - centerY;
                    // The ratio of distances from the centre: moving the handle from 100 px to 150
                    // px away multiplies the scale by 1.5.
                    scale *= (float) (Math.hypot(newX, newY) / Math.hypot(oldX, oldY));
                    // A step across ±180 degrees adds about ∓360, which draws the same as the
                    // small turn.
                    rotateAngle += (float) Math.toDegrees(Math.atan2(newY, newX) - Math.atan2(oldY, oldX));
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With mode 2, a move that arrives without a down changes nothing.
                touchMode = 2;
                return true;
        }
        // Any other action is not consumed and passes on to the views below.
        return false;
    }

    /**
     * The listener's type; EditAdapterCallback implements it and holds the activity.
     */
    public interface StickerCallback {
    }
}
