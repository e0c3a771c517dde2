/*
 * Lets the user blur parts of a photo by hand with a brush, then hands the result to the next
 * screen. onCreate takes the photo from ImageSourceUtils.cameraBitmap and fitPreview scales it to
 * the screen. fitPreview gives DrawingView both the sharp copy and a blurred copy made by
 * BitmapBlurrer. Toolbar clicks set a shared mode value (0 blur, 1 clear, 2 zoom) on both this
 * activity and the DrawingView, and seek bars adjust blur strength, brush size and brush offset.
 * Save renders the DrawingView into a bitmap, stores it in ImageSourceUtils.thumbnailBitmap and
 * opens EditActivity.
 */
package world.media.dslr.blur.camera.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.imaging.BitmapBlurrer;
import app.intents.ImageSourceUtils;

import world.media.dslr.blur.camera.R;
import world.media.dslr.blur.camera.filters.CustomCircle;
import world.media.dslr.blur.camera.ui.DrawingView;

/**
 * Serves as the click handler for the toolbar buttons and is registered with DrawingView as its
 * image-available listener.
 */
public class BlurActivity extends AppCompatActivity implements DrawingView.ImageAvailableListener, OnClickListener {
    public Dialog dialog;
    public RelativeLayout frameParent;
    public FrameLayout zoomLayout;
    public ImageView zoomButton, resetButton, blurButton, brushOffsetButton,
            backButton;
    public DrawingView drawingView;
    public SeekBar brushSizeSeekBar, offsetSeekBar, opacitySeekBar;
    public Bitmap originalBitmap;
    public int screenWidth, screenHeight, offset = 0;
    public FrameLayout previewLayout;
    public int previewHeight;
    public int[] location = new int[2];
    public Rect previewRect = new Rect();
    public RelativeLayout brushOffsetLayout, brushLayout;
    /**
     * Starts at 1 (clear), matching the clear button being selected in onCreate;
     * DrawingTouchListener reads it to allow dragging only in mode 2.
     */
    public int mode = 1;
    public TextView opacityText;
    public CustomCircle referenceCircle;
    public ImageView previewImage;
    public ImageView clearButton;
    /**
     * Guards togglePreview so a new slide cannot start until SlideUnlockTask runs after the 200 ms
     * animation.
     */
    public boolean slideEnabled = true;
    public BitmapBlurrer blurEngine;
    /**
     * Holds both the starting blur strength and the last value applied from the opacity seek bar;
     * OpacityListener compares new progress against it to skip redundant blur passes.
     */
    public int blurRadius = 24;
    /**
     * Set by fitPreview to the on-screen canvas size; later blur passes reuse it so the blurred
     * bitmap keeps matching the canvas.
     */
    public float fitHeight, fitWidth;
    public boolean offsetUnchanged = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blur);

        backButton = (ImageView) findViewById(R.id.back);

        zoomLayout = (FrameLayout) findViewById(R.id.zoom_lay);

        drawingView = (DrawingView) findViewById(R.id.drawing_view);
        previewLayout = (FrameLayout) findViewById(R.id.preview_layout);
        // The photo is taken from a static field set elsewhere; if it is null, fitPreview throws
        // and the catch below closes the screen.
        originalBitmap = ImageSourceUtils.cameraBitmap;
        previewImage = (ImageView) findViewById(R.id.preivew);
        referenceCircle = (CustomCircle) findViewById(R.id.reference_circle);
        opacityText = (TextView) findViewById(R.id.blurr_text);

        drawingView.setImageAvailableListener(this);

        frameParent = (RelativeLayout) findViewById(R.id.frame_parent);
        frameParent.setOnTouchListener(new DrawingTouchListener());
        // get the width and height of the screen
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        // This must run after screenWidth and screenHeight are read, because fitPreview sizes the
        // canvas from them. If it throws, there is no photo to edit and the screen closes.
        try {
            fitPreview();
        } catch (Exception e) {
            finish();
        }

        blurButton = (ImageView) findViewById(R.id.blurr);
        blurButton.setOnClickListener(this);

        brushOffsetLayout = (RelativeLayout) findViewById(R.id.brush_offset_layout);
        offsetSeekBar = (SeekBar) findViewById(R.id.brush_offset_seek);
        offsetSeekBar.setOnSeekBarChangeListener(new OffsetListener());

        clearButton = (ImageView) findViewById(R.id.clear);
        clearButton.setOnClickListener(this);

        brushSizeSeekBar = (SeekBar) findViewById(R.id.seek_bar_brush_size);
        opacitySeekBar = (SeekBar) findViewById(R.id.blurr_opacity);
        opacitySeekBar.setOnSeekBarChangeListener(new OpacityListener());
        brushSizeSeekBar.setOnSeekBarChangeListener(new BrushSizeListener());

        // Save Button for saving the current canvas
        findViewById(R.id.save).setOnClickListener(this);

        zoomButton = (ImageView) findViewById(R.id.zoom);
        resetButton = (ImageView) findViewById(R.id.reset);
        blurButton = (ImageView) findViewById(R.id.blurr);
        brushOffsetButton = (ImageView) findViewById(R.id.brush_offset);
        brushLayout = (RelativeLayout) findViewById(R.id.brush_rel);

        zoomButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        blurButton.setOnClickListener(this);
        brushOffsetButton.setOnClickListener(this);

        // Matches the starting mode of 1, so clear is the active tool when the screen opens.
        clearButton.setSelected(true);
        blurButton.setSelected(false);
        zoomButton.setSelected(false);

        // Asks for confirmation before leaving; only the dialog's ok button finishes the activity.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog = new Dialog(BlurActivity.this);
                dialog.setContentView(R.layout.back_dialog);

                final ImageButton ok = (ImageButton) dialog.findViewById(R.id.ok);
                final ImageButton cancel = (ImageButton) dialog.findViewById(R.id.cancel);

                ok.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(lp);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();

            }

        });
    }

    @Override
    public void onClick(View v) {
        // Each tool button sets the mode on both the activity and the DrawingView, then calls
        // commitDrawing so strokes made under the old tool are kept before the new tool takes
        // over.
        switch (v.getId()) {
            case R.id.blurr:
                clearButton.setSelected(false);
                blurButton.setSelected(true);
                zoomButton.setSelected(false);
                brushOffsetButton.setSelected(false);
                // Mode 0 paints blur; it also shows the brush size controls.
                mode = 0;

                drawingView.mode = mode;
                drawingView.commitDrawing();

                brushLayout.setVisibility(View.VISIBLE);
                brushOffsetLayout.setVisibility(View.GONE);
                break;
            case R.id.clear:
                clearButton.setSelected(true);
                blurButton.setSelected(false);
                zoomButton.setSelected(false);
                brushOffsetButton.setSelected(false);
                mode = 1;

                drawingView.mode = mode;
                drawingView.commitDrawing();

                brushLayout.setVisibility(View.VISIBLE);
                brushOffsetLayout.setVisibility(View.GONE);
                break;
            case R.id.zoom:
                zoomButton.setSelected(true);
                clearButton.setSelected(false);
                blurButton.setSelected(false);
                brushOffsetButton.setSelected(false);
                // Mode 2 turns on dragging of the canvas in DrawingTouchListener and hides both
                // brush panels.
                mode = 2;
                drawingView.mode = mode;
                drawingView.commitDrawing();
                brushLayout.setVisibility(View.GONE);
                brushOffsetLayout.setVisibility(View.GONE);
                break;
            case R.id.reset:
                dialog = new Dialog(BlurActivity.this);
                dialog.setContentView(R.layout.alert_reset);
                final ImageButton ok = (ImageButton) dialog.findViewById(R.id.ok);
                final ImageButton cancel = (ImageButton) dialog.findViewById(R.id.cancel);

                ok.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        // Confirming a reset points the cache back at the current blurred bitmap
                        // and drops every blur and clear stroke, so the canvas shows the fully
                        // blurred photo again.
                        drawingView.cacheBitmap = blurEngine.blurredBitmap;
                        drawingView.clearBlurStrokes();
                        drawingView.clearAntiStrokes();
                        drawingView.invalidate();

                        // hide the brush and offset layouts
                        brushLayout.setVisibility(View.GONE);
                        brushOffsetLayout.setVisibility(View.GONE);

                        dialog.dismiss();
                    }
                });
                cancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(lp);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();

                break;
            case R.id.brush_offset:
                // Brush offset uses the same painting mode as blur but shows the offset seek bar
                // instead of the size bar.
                mode = 0;

                drawingView.mode = mode;
                drawingView.commitDrawing();

                clearButton.setSelected(false);
                blurButton.setSelected(false);
                zoomButton.setSelected(false);
                brushOffsetButton.setSelected(true);
                brushLayout.setVisibility(View.GONE);
                brushOffsetLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.save:

                // render the drawing view into a bitmap
                drawingView.setBackgroundResource(R.color.transparent);
                // Creates an ARGB_8888 bitmap at the DrawingView's current size, so the output
                // matches the fitted canvas, not the original photo's resolution.
                Bitmap savedBitmap = Bitmap.createBitmap(drawingView.getWidth(), drawingView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(savedBitmap);

                Drawable backgroundDrawable = drawingView.getBackground();
                // The background is drawn first, and white fills the canvas when there is none, so
                // the view's own drawing lands on top.
                if (backgroundDrawable != null) {
                    backgroundDrawable.draw(canvas);
                } else {
                    canvas.drawColor(Color.WHITE);
                }

                drawingView.draw(canvas);

                // Hands the result over through a static field that the next screen reads.
                ImageSourceUtils.thumbnailBitmap = savedBitmap;
                startActivity(new Intent(getApplicationContext(), EditActivity.class));
                finish();

                // hide the brush and offset layouts
                brushLayout.setVisibility(View.GONE);
                brushOffsetLayout.setVisibility(View.GONE);

                break;
        }
    }


    /**
     * Moves the DrawingView with the finger, but only in zoom mode; returning false in other modes
     * does not consume the touch here.
     */
    public class DrawingTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mode != 2)
                return false;
            // drag the drawing view while in zoom mode
            int actionMasked = event.getActionMasked();
            if (actionMasked == MotionEvent.ACTION_DOWN) {
                // Records the gap between the view's position and the finger at touch-down so the
                // view keeps that gap while dragging.
                drawingView.dragOffsetX = drawingView.getX() - event.getRawX();
                drawingView.dragOffsetY = drawingView.getY() - event.getRawY();
            } else if (actionMasked == MotionEvent.ACTION_MOVE) {
                // A zero-duration animation moves the view at once, so it tracks the finger
                // without lag.
                drawingView.animate()
                        .x(event.getRawX() + drawingView.dragOffsetX)
                        .y(event.getRawY() + drawingView.dragOffsetY)
                        .setDuration(0)
                        .start();
            } else if (actionMasked != MotionEvent.ACTION_UP) {
                return true;
            }
            drawingView.invalidate();
            return true;
        }
    }

    /**
     * Sizes the canvas to fit the screen while keeping the photo's aspect ratio. Portrait example:
     * a 3000x4000 photo, screenHeight 2000, icon_size 150 and dimen_height 250 gives fitHeight
     * 1600 and fitWidth 0.75 × 1600 = 1200. Landscape or square example: a 4000x3000 photo on a
     * 1080-wide screen gives fitWidth 1080 and fitHeight 810.
     */
    public final void fitPreview() {

        FrameLayout.LayoutParams canvasParam = (FrameLayout.LayoutParams) drawingView
                .getLayoutParams();
        // These locals shadow the fields of the same name and are copied into them once the final
        // size is known.
        float fitWidth, fitHeight;

        // Only strictly taller photos use the height-limited branch; square photos take the screen
        // width.
        if (originalBitmap.getHeight() > originalBitmap.getWidth()) {
            fitHeight = screenHeight
                    - getResources().getDimension(R.dimen.icon_size)
                    - getResources().getDimension(R.dimen.dimen_height);
            // The cast to float before dividing keeps the aspect ratio from being truncated to
            // zero by integer division.
            fitWidth = (float) originalBitmap.getWidth() / originalBitmap.getHeight() * fitHeight;
        } else {
            fitWidth = (float) screenWidth;
            fitHeight = (float) originalBitmap.getHeight() / originalBitmap.getWidth() * fitWidth;
        }

        if (originalBitmap.getWidth() != fitWidth
                || originalBitmap.getHeight() != fitHeight) {

            // Casting to int truncates, so the canvas can be up to one pixel smaller than the
            // computed fit.
            originalBitmap = BitmapBlurrer.scaleBitmap(originalBitmap,
                    (int) fitWidth, (int) fitHeight);
            canvasParam.width = (int) fitWidth;
            canvasParam.height = (int) fitHeight;
            canvasParam.gravity = Gravity.CENTER;
        } else {
            fitHeight = originalBitmap.getHeight();
            fitWidth = originalBitmap.getWidth();
            canvasParam.height = (int) fitHeight;
            canvasParam.width = (int) fitWidth;
            canvasParam.gravity = Gravity.CENTER;
            // Even when the size already matches, the bitmap is still passed through scaleBitmap
            // to the same dimensions.
            originalBitmap = BitmapBlurrer.scaleBitmap(originalBitmap, canvasParam.width,
                    canvasParam.height);
        }

        drawingView.setLayoutParams(canvasParam);
        drawingView.invalidate();

        this.fitHeight = fitHeight;
        this.fitWidth = fitWidth;

        // The sharp, scaled photo is what clear strokes reveal over the blurred layer.
        drawingView.setAntiDrawing(originalBitmap);

        blurEngine = new BitmapBlurrer(originalBitmap, this);
        // Builds the first blurred layer at the default radius of 24; note the arguments are
        // passed height first, then width.
        blurEngine.applyBlur(blurRadius, (int) fitHeight, (int) fitWidth);
        drawingView.setCanvasBitmap(blurEngine.blurredBitmap);

        drawingView.initBlurShader(blurEngine.blurredBitmap);

    }

    @Override
    public void onBackPressed() {
        dialog = new Dialog(BlurActivity.this);
        dialog.setContentView(R.layout.back_dialog);

        final ImageButton ok = (ImageButton) dialog.findViewById(R.id.ok);
        final ImageButton cancel = (ImageButton) dialog.findViewById(R.id.cancel);

        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

    }

    /**
     * Posted 200 ms after a slide starts, matching the animation length, so the next touch can
     * slide the preview again.
     */
    public class SlideUnlockTask implements Runnable {
        @Override
        public void run() {
            slideEnabled = true;
        }
    }


    /**
     * Slides previewLayout between the top of the screen and the bottom of the canvas when the
     * touch point, raised by y pixels, falls inside it. Example: a canvas 1600 high and a preview
     * 300 high sends a preview at Y 0 down to Y 1300, and any other Y sends it back to 0.
     */
    public void togglePreview(MotionEvent event, int y) {

        previewHeight = drawingView.getHeight();

        previewLayout.getDrawingRect(previewRect);
        // set location on screen
        previewLayout.getLocationOnScreen(location);
        // getDrawingRect gives local coordinates; shifting by the on-screen location lets the
        // check use raw touch coordinates.
        previewRect
                .offset(location[0], location[1]);
        if (previewRect.contains((int) event.getRawX(),
                (int) event.getRawY() - y)
                && slideEnabled) {
            float previewLayoutY = previewLayout.getY();
            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator previewSlide;
            slideEnabled = false;
            previewSlide = ObjectAnimator.ofFloat(previewLayout, "y",
                    previewLayoutY == 0 ? previewHeight
                            - previewLayout.getHeight() : 0);
            previewSlide.setDuration(200);
            animatorSet.play(previewSlide);
            animatorSet.start();
            new Handler().postDelayed(new SlideUnlockTask(), 200);
        }
    }


    public class OpacityListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // The label shows the raw progress even when the blur is not recomputed.
            if (opacityText != null)
                opacityText.setText(String.valueOf(progress));

            // Each change of value re-blurs the whole photo and discards every stroke, so changing
            // strength resets the user's painting.
            if (blurRadius != progress) {
                blurRadius = progress;
                int radius = progress;
                // Values up to 24 are raised by one, so a radius of at least 1 reaches the
                // blurrer. Example: progress 0 blurs at 1 and progress 24 at 25, while 25 also
                // stays 25.
                if (radius <= 24)
                    radius += 1;
                blurEngine.applyBlur(radius, (int) fitHeight, (int) fitWidth);
                drawingView.setCanvasBitmap(blurEngine.blurredBitmap);
                drawingView.initBlurShader(blurEngine.blurredBitmap);

                // reset the blur bitmap
                drawingView.cacheBitmap = blurEngine.blurredBitmap;
                drawingView.clearBlurStrokes();
                drawingView.clearAntiStrokes();
                drawingView.invalidate();

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // show the opacity text
            opacityText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            onOpacityStopped();
        }

    }

    public void onOpacityStopped() {
        // hide the opacity text
        opacityText.setVisibility(View.GONE);
    }


    public class OffsetListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Set to false on the first change and never set back to true here.
            if (offsetUnchanged)
                offsetUnchanged = false;
            // Only records the value while dragging; the DrawingView receives it when the drag
            // stops.
            offset = progress;

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Handle seekbar stop
            drawingView.setOffset(offset * 2);
        }
    }

    public class BrushSizeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Calls onReset on the DrawingView for every progress change during the drag, before
            // the new size is applied.
            drawingView.onReset();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The reference circle is visible only while the thumb is held.
            referenceCircle.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            referenceCircle.setVisibility(View.GONE);
            // Only progress 0 to 9 updates the stroke size, mapped to 1 to 10. Example: 4 gives 5.
            // Higher values leave the previous size in place.
            if (progress <= 9) {
                progress++;
                drawingView.strokeSize = progress;
                drawingView.invalidate();
            }
        }


    }

}
