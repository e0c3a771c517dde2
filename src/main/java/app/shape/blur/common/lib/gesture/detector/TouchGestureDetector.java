package app.shape.blur.common.lib.gesture.detector;

import android.content.Context;
import android.view.GestureDetector;

/**
 * Tap, scroll and fling detection for the shape view; SimpleListener ignores every gesture, so a
 * listener overrides only the ones it needs.
 */
public class TouchGestureDetector extends GestureDetector {
    /**
     * The listener sees only the events passed to onTouchEvent; ShapeTouchListener passes it every
     * touch.
     */
    public TouchGestureDetector(Context context, SimpleListener listener) {
        super(context, listener);
    }

    public static class SimpleListener extends GestureDetector.SimpleOnGestureListener {
    }
}
