/*
 * Shows a photo in a matrix-scaled ImageView and composites a movable, pinch-resizable shape onto
 * it. onMeasure fits the drawable to the view and stores the image matrix in the static
 * matrixValues. onDraw reads matrixValues to turn shapePosition from view coordinates into image
 * pixels. Each onDraw copies either the blurred or the original bitmap, paints the shape into a
 * full-size alpha mask, blends that mask onto the copy through shaderPaint, optionally stamps a
 * tinted SVG border, and shows the result. ScaleListener changes shapeSize and rebuilds
 * shapeBitmap, which the next draw picks up.
 */
package world.media.dslr.blur.camera.z_lanradex.shape_ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.caverock.androidsvg.SVG;

import app.shape.blur.common.lib.gesture.detector.TouchGestureDetector;
import app.shape.blur.common.lib.gesture.touch.ShapeTouchListener;
import app.intents.ImageSourceUtils;
import world.media.dslr.blur.camera.R;
import world.media.dslr.blur.camera.z_lanradex.activity.LanraDexActivity;

@SuppressLint({"AppCompatCustomView"})
public class TouchImageView extends ImageView {
    // Static, so every instance shares one set of nine matrix values; onMeasure writes them and
    // onDraw reads the translation and scale entries from them.
    public static float[] matrixValues;
    public Paint shaderPaint;
    public int drawMode;
    public ScaleGestureDetector scaleDetector;
    public TouchGestureDetector gestureDetector;

    public Matrix matrix;

    // 이전 크기 저장
    public int previousHeight = 0;

    // 스케일, 크기 관련
    public float contentWidth, contentHeight;
    // Multiplies shapeSize when the mask shape and the border are sized, so both are in image
    // pixels rather than view pixels.
    public float imageScale;
    // Shape edge length in pixels; the pinch handler changes it and keeps it at 100 or more.
    public int shapeSize;

    public Context context;
    public boolean backgroundBlurred = true;
    public Matrix shapeMatrix;
    public Canvas maskCanvas;
    public Canvas overlayCanvas;
    public Bitmap maskBitmap;
    public Bitmap resultBitmap;

    // Scaled copy of baseShapeBitmap at shapeSize; onDraw paints it into the mask.
    public Bitmap shapeBitmap;
    public Bitmap borderBitmap;
    public Bitmap baseShapeBitmap;
    public Shader originalShader;
    public Shader blurredShader;

    // 센터, 터치, 그리기 관련
    public PointF center = new PointF(-5000, -5000);
    public PointF shapePosition = new PointF(-5000, -5000);
    public PointF lastPoint;
    public int spacing = 6;
    public float shapeRotation = 0;

    public int borderShapeId;
    public int shapeIndex = -1;
    public int blurRadius = 25;
    public boolean shapeSelected;
    public Matrix initialTransform = new Matrix();
    public float density;
    public float zoom = 1f;
    public int viewWidth;
    public int viewHeight;

    public TouchImageView(Context context, AttributeSet attrs)
    {

        super(context, attrs);
        super.setClickable(true);
        this.context = context;
        this.borderShapeId = R.raw.b_7;
        // 픽셀 밀도 설정
        density = context.getResources().getDisplayMetrics().density;

        // 스케일 디텍터 설정
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new TouchGestureDetector(context, new GestureListener());

        // 매트릭스 초기화
        matrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(matrix);
        // MATRIX scale type makes the view draw the drawable through the matrix set above instead
        // of fitting it itself.
        setScaleType(ScaleType.MATRIX);

        // 터치 처리
        setOnTouchListener(new ShapeTouchListener(this));
        setDrawingCacheEnabled(true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 현재 뷰 크기 확인
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // 기존 뷰 크기와 같으면 안함
        if (previousHeight == viewWidth && previousHeight == viewHeight) {
            return;
        }

        if (viewWidth == 0 || viewHeight == 0){
            return;
        }

        // 새로운 뷰 크기 저장
        previousHeight = viewHeight;

        // 새로운 매트릭스를 만들어줌
        if (zoom == 1f) {
            Drawable drawable = getDrawable();
            if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
                return;
            }
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();

            // 비율 조절된 스케일값
            float scale = Math.min((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight);
            matrix.setScale(scale, scale);

            // 이미지 센터 위치 조절
            float redundantYSpace = (viewHeight - (scale * drawableHeight)) / 2f;
            float redundantXSpace = (viewWidth - (scale * drawableWidth)) / 2f;

            matrix.postTranslate(redundantXSpace, redundantYSpace);

            // Size the image covers on screen: 1080x540 in the example.
            contentWidth = viewWidth - (2f * redundantXSpace);
            contentHeight = viewHeight - (2f * redundantYSpace);
            center = new PointF(viewWidth / 2, viewHeight / 2);

            // Rect 만들어서 저장
            Rect dst = new Rect((int)redundantXSpace,
                    (int)redundantYSpace,
                    (int)contentWidth + (int)redundantXSpace,
                    (int)contentHeight + (int)redundantYSpace);
            setImageMatrix(matrix);
        }

        // 매트릭스 값 얻기
        matrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        // 사이즈 변경 후 새원소 계산
        float dx = getOverflowOffset(transX, viewWidth, contentWidth * zoom);
        float dy = getOverflowOffset(transY, viewHeight, contentHeight * zoom);

        if (dx != 0 || dy != 0) {
            matrix.postTranslate(dx, dy);
        }

        matrix.getValues(matrixValues);
    }

    // Returns the shift that brings position into the allowed range. Content larger than the view
    // may range from viewSize - contentSize up to 0, for example view 1000 and content 1200 give
    // -200..0, so position 50 returns -50 and -300 returns 100. Content that fits may range from 0
    // up to the spare space, for example content 800 gives 0..200, so position 250 returns -50. An
    // in-range position returns 0.
    public float getOverflowOffset(float position, float viewSize, float contentSize) {

        float min, max;
        float dretval = 0;

        min = viewSize - contentSize;
        max = 0;

        if (contentSize <= viewSize) {
            max = min;
            min = 0;
        }

        if (position < min) {
            dretval = -position + min;
        } else if (position > max) {
            dretval = -position + max;
        }

        return dretval;
    }

    public Bitmap createBorderBitmap(Resources resources, int borderShapeId, int shapeSize){
        try {
            // 브러쉬 크기를 픽셀 단위로 변환
            int size = (int)((float)shapeSize * density);

            // SVG from Resource Id
            SVG shapeDrawable = SVG.getFromResource(resources, borderShapeId);

            // 비어있는 비트맵 만들기
            Bitmap borderBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

            // 그 비트매을 캔버스에
            Canvas c = new Canvas(borderBitmap);

            // 매트릭스 설정
            c.save();
            // The rotation happens before the scaling, so the pivot is given in unscaled SVG
            // units.
            c.rotate(shapeRotation, (float)size/density/2f, (float)size/density/2f);
            // The factor is size / (density * 370); with size 400 and density 2 that is about
            // 0.54.
            c.scale((float)size/(density*370f), (float)size/(density*370f));
            shapeDrawable.renderToCanvas(c);
            c.restore();
            return borderBitmap;
        } catch (OutOfMemoryError e){
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);

        // 테두리를 그려줍니다. It is drawn over the fresh result built below.
        Paint borderPaint = null;
        Matrix borderMatrix = null;
        if(LanraDexActivity.borderCheckBox.isChecked()) {
            try {
                // Built first, but drawn last, on top of the mask blend.
                borderBitmap = createBorderBitmap(context.getResources(), borderShapeId, (int) ((float)shapeSize * imageScale));
                if (borderBitmap == null) {
                    return;
                }

                // 셰이프 라인 컬러 z-1
                Paint bitmapPaint = new Paint();
                // A borderColor of zero falls back to white.
                PorterDuffColorFilter colorFilter = ImageSourceUtils.borderColor == 0 ? new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN) : new PorterDuffColorFilter(ImageSourceUtils.borderColor, PorterDuff.Mode.SRC_IN);
                bitmapPaint.setColorFilter(colorFilter);

                // 매트릭스 설정
                shapeMatrix = new Matrix();
                // The border matrix only translates, because createBorderBitmap already rotated
                // and sized the bitmap. The offset converts the view point into image pixels and
                // subtracts half the scaled shape size to centre it. For example, x 540 with
                // translation 0 and scale 0.54 maps to 1000; imageScale 2 and shapeSize 100 then
                // put the left edge at 900.
                shapeMatrix.postTranslate(((shapePosition.x - matrixValues[Matrix.MTRANS_X])/ matrixValues[Matrix.MSCALE_X]) - (imageScale * shapeSize / 2f),
                        ((shapePosition.y - matrixValues[Matrix.MTRANS_Y])/ matrixValues[Matrix.MSCALE_Y]) - (imageScale * shapeSize / 2f));

                borderPaint = bitmapPaint;
                borderMatrix = shapeMatrix;
            } catch (OutOfMemoryError e){
                return;
            }
        }

        // 테두리로 잘려지는 부분을 보이게 하기 z-0
        if(LanraDexActivity.originalBitmap != null) {
            // 비트맵 교체
            try {
                // A fresh mutable copy on every draw keeps earlier shape positions from building
                // up on the result.
                resultBitmap = (backgroundBlurred ? LanraDexActivity.blurredBitmap : LanraDexActivity.originalBitmap).copy(Bitmap.Config.ARGB_8888, true);
                overlayCanvas.setBitmap(resultBitmap);

                // The mask is ALPHA_8 and sized to the full image, so only coverage is stored;
                // shaderPaint decides how that coverage combines with the result.
                maskBitmap = Bitmap.createBitmap(LanraDexActivity.imageWidth, LanraDexActivity.imageHeight, Bitmap.Config.ALPHA_8);
                maskCanvas.setBitmap(maskBitmap);
            } catch (Exception e){
                return;
            }

            // 매트릭스 설정
            shapeMatrix = new Matrix();
            // The mask shape is scaled, then rotated about its own centre, then moved with the
            // same centring offset as the border.
            shapeMatrix.setScale(imageScale, imageScale);
            shapeMatrix.postRotate(shapeRotation, shapeSize * imageScale / 2f, shapeSize * imageScale / 2f);
            shapeMatrix.postTranslate(((shapePosition.x - matrixValues[Matrix.MTRANS_X])/ matrixValues[Matrix.MSCALE_X]) - (imageScale * shapeSize / 2f),
                    ((shapePosition.y - matrixValues[Matrix.MTRANS_Y])/ matrixValues[Matrix.MSCALE_Y]) - (imageScale * shapeSize / 2f));

            // z가 높은 비트맵 그리기
            maskCanvas.drawBitmap(shapeBitmap, shapeMatrix, null);
            // Blending the whole mask at the origin works because the mask has the image's own
            // dimensions.
            overlayCanvas.drawBitmap(maskBitmap, 0, 0, shaderPaint);
            // 그려주기
            if (borderPaint != null) {
                overlayCanvas.drawBitmap(borderBitmap, borderMatrix, borderPaint);
            }

            // Setting the image invalidates the view, so it is set only when the result changed;
            // an unchanged result ends the redrawing.
            Drawable shown = getDrawable();
            if(resultBitmap != null && !(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().sameAs(resultBitmap))) {
                setImageBitmap(resultBitmap);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector){
            float mScaleFactor = detector.getScaleFactor();
            // shapeSize is an int, so the product is truncated on every scale event and small
            // pinch factors can drift it down.
            shapeSize *= mScaleFactor;

            if(shapeSize < 100){
                shapeSize = 100;
            }

            // baseShapeBitmap must be set before any pinch, otherwise createScaledBitmap fails.
            shapeBitmap = Bitmap.createScaledBitmap(baseShapeBitmap, shapeSize, shapeSize, true);

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    // Adds no overrides, so every callback keeps the SimpleListener behaviour.
    public class GestureListener extends TouchGestureDetector.SimpleListener {
    }
}
