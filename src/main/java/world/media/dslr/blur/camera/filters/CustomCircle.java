package world.media.dslr.blur.camera.filters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import world.media.dslr.blur.camera.R;

/**
 * The brush reference circle that BlurActivity shows while the brush slider is dragged: a ring
 * filling the view.
 */
public class CustomCircle extends View {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDimension(R.dimen.brush_width));
        paint.setColor(Color.WHITE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The stroke is centred on the circle's path, so half its width is taken off the radius to
        // keep it inside the view. For example, a 100 px view with a 10 px stroke gives radius 45,
        // and the outer edge lands at 50.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                (Math.min(getWidth(), getHeight()) - paint.getStrokeWidth()) / 2, paint);
    }
}
