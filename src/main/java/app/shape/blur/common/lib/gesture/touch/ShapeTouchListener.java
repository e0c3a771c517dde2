package app.shape.blur.common.lib.gesture.touch;

import android.view.MotionEvent;
import android.view.View;

import world.media.dslr.blur.camera.z_lanradex.shape_ui.TouchImageView;

/**
 * One finger puts the shape's centre under it, a pinch scales the shape through the view's scale
 * detector, and two fingers turning rotate it by the change of the angle between them.
 */
public class ShapeTouchListener implements View.OnTouchListener {
    public final TouchImageView view;
    public float lastAngle;
    public boolean twoFingers;

    public ShapeTouchListener(TouchImageView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both detectors see every event first, including the ones that then move or turn the
        // shape.
        view.scaleDetector.onTouchEvent(event);
        view.gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new gesture starts clear, so a single finger moves the shape again.
            twoFingers = false;
        } else if (event.getPointerCount() == 1) {
            // A lone finger moves the shape once it moves or lifts; after a second finger came
            // down, the one left over does not.
            if (!twoFingers) {
                view.shapePosition.set(event.getX(), event.getY());
            }
        } else {
            twoFingers = true;
            // The angle of the line from pointer 0 to pointer 1, in degrees from -180 to 180.
            // Screen y grows downward, so a growing angle is a clockwise turn.
            float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
            // When the second finger lands only lastAngle is set. The first move then turns by the
            // change since that moment, not by the absolute angle. A step across ±180 adds about
            // ∓358, which draws the same as the small turn.
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                view.shapeRotation += angle - lastAngle;
            }
            lastAngle = angle;
        }
        view.invalidate();
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
