/*
 * Arranges every adapter item as a child in one horizontal row and scrolls by shifting all of them
 * by a pixel offset. setAdapter creates all item views at once and resets the offset. A drag
 * through the gesture detector changes scrollOffset and requests layout, and onLayout clamps that
 * offset to the content width before placing the children left to right. A tap is matched against
 * the laid-out children's hit rectangles and reported through performItemClick, with the child's
 * index as the position.
 */
package world.media.dslr.blur.camera.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays the adapter's items out side by side, scrolls them sideways by dragging and reports a tap on
 * an item to the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    public ListAdapter adapter;
    /**
     * Pixels scrolled from the left edge; between a drag and the next layout it may be out of
     * range, and onLayout clamps it.
     */
    public int scrollOffset;
    public GestureDetector gestureDetector;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down is needed, or the view returns false for it and receives none
                // of the later moves.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the last x minus the new x, so dragging the finger left gives a
                // positive distance, raises the offset and moves the content left.
                scrollOffset += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect hit = new Rect();
                // Child rects are in this view's coordinates and already include the scroll shift,
                // so the raw event point can be tested directly.
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).getHitRect(hit);
                    if (hit.contains((int) e.getX(), (int) e.getY())) {
                        // The child index is the adapter position, since setAdapter adds exactly
                        // one child per item, in order.
                        return performItemClick(getChildAt(i), i, adapter.getItemId(i));
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        removeAllViewsInLayout();
        // Builds every item view at once, with no recycling; items without layout params get wrap
        // width and full height.
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            addViewInLayout(child, -1, params != null ? params : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
        }
        // The new content starts at its left edge.
        scrollOffset = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            // An unspecified width lets each child take its natural width; the row's height is the
            // tallest child, resolved against the parent's spec.
            measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        // Keeps the offset within 0 to content width minus view width: 600 px of items in a 320 px
        // view allow 0..280. Content narrower than the view gives a negative upper bound, so max
        // pins the offset to 0.
        scrollOffset = Math.max(0, Math.min(scrollOffset, width - (right - left)));
        // Children are placed edge to edge, starting at minus the offset, each at its measured
        // size from the top.
        int x = -scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
