/*
 * Draws the nine palette colours as equal cells across the view and updates the selection on every
 * touch event, redrawing each time. Only the finger lifting hands the colour to the listener, so a
 * drag previews colours without reporting each one. setSelectedColor changes the selection without
 * notifying anyone.
 */
package world.media.dslr.blur.camera.z_lanradex.textsticker.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of colour cells; touching one selects its colour, reported when the finger lifts. The
 * selected cell is drawn at full height, the others inset.
 */
public class LineColorPicker extends View {
    public int[] colors = {Color.BLACK, Color.WHITE, Color.GRAY, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};
    /**
     * Compared by value against the palette; a colour that is not in it leaves every cell inset.
     */
    public int selectedColor = Color.BLACK;
    public OnColorChangedListener listener;
    public final Paint paint = new Paint();

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getColor() {
        return selectedColor;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // On a 900 px wide view each of the 9 cells is 100 px; on a 50 px high view unselected
        // cells are inset 10 px at top and bottom.
        float cell = (float) getWidth() / colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            float inset = colors[i] == selectedColor ? 0 : getHeight() / 5f;
            canvas.drawRect(i * cell, inset, (i + 1) * cell, getHeight() - inset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // x times 9 over the width picks the cell: x = 250 on a 900 px view gives 2, grey. The
        // clamp turns x = 950 (index 9) into 8 and any negative index into 0.
        int index = (int) (event.getX() * colors.length / getWidth());
        setSelectedColor(colors[Math.max(0, Math.min(colors.length - 1, index))]);
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onColorChanged(selectedColor);
        }
        // Consuming every event keeps the moves and the lift arriving.
        return true;
    }
}
