/*
 * Draws an editable, movable text box on a canvas and turns touches into moves, rotations,
 * scaling, editing or deletion. Each onDraw call rebuilds the paint and a StaticLayout from the
 * current style fields through updateLayout and computes textBounds. It then draws the text scaled
 * and rotated about the box centre, plus a border and three corner handles while in edit.
 * onTouchEvent hit-tests the handle rects placed by the last onDraw, sets touchMode on ACTION_DOWN
 * and applies movement on ACTION_MOVE. A listener, cast to EditViewCallback, ties the view to a
 * host activity that tracks the current sticker, hosts the text editor and owns the container the
 * view is removed from.
 */
package app.sticker.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import app.listeners.EditViewCallback;
import app.sticker.view.EditableStickerView;
import common.graphics.util.StickerUtils;
import world.media.dslr.blur.camera.R;

/**
 * Most setters store a value and invalidate, so changes reach the screen through the next onDraw,
 * which recomputes everything; font and text must be set before the first draw with non-empty
 * text.
 */
public class TextSticker extends View {

    /**
     * Drawn only when non-empty; setting it to null hides the sticker, which is how a delete tap
     * clears it.
     */
    public String text;
    /**
     * Rebuilt from scratch by every updateLayout call, so it always reflects the latest style
     * fields.
     */
    public StaticLayout textLayout;
    /**
     * Supplies size ratio, colour, typeface name and style, gradient and file texture; it must be
     * set before updateLayout runs.
     */
    public TextStyle font;
    public Layout.Alignment align = Layout.Alignment.ALIGN_CENTER;

    public Paint selectionPaint = new Paint();

    /**
     * Read only by onMeasure: a non-editable sticker is centred once on its first measure.
     */
    public boolean editable = true;
    /**
     * Together with showHelpBox, decides whether the border and handles are drawn.
     */
    public boolean inEdit = true;
    public boolean pendingInit = true;
    public boolean showHelpBox = true;
    /**
     * Previous touch position during a move; for rotate and scale it starts at the handle centre
     * rather than at the finger.
     */
    public float lastX = 0, lastY = 0;
    /**
     * Horizontal centre of the text and vertical centre of the box, in view pixels.
     */
    public int layoutX = 0;
    public int layoutY = 0;
    /**
     * Stored in tenths of an em: updateLayout divides by 10, so 5 gives 0.5 em.
     */
    public float letterSpacing = 0;
    /**
     * Divided by 10 to give the StaticLayout spacing multiplier, so the default 10 means single
     * spacing and 15 means 1.5.
     */
    public float lineSpacing = 10;
    public float shadowRadius = 1;
    public float shadowDx = 1;
    public float shadowDy = 1;
    public int shadowColor = Color.BLACK;
    public int touchMode = 2; // 2 -> none, 3 -> drag, 4 -> rotate, 5 -> del, 6 -> edit, 7 -> scale
    public RectF deleteRect = new RectF();
    /**
     * Half the side of each square handle, set from the delete icon width divided by 6, so a
     * 120-pixel icon gives 20 and 40-pixel handles.
     */
    public int handleSize;
    public Rect deleteSrcRect = new Rect();
    public Bitmap deleteBitmap;
    public RectF editHandleRect = new RectF();
    public Bitmap editBitmap;
    public Rect editSrcRect = new Rect();
    /**
     * Bounding box of text plus padding, grown about its centre by scale; onDraw centres the
     * drawing on it and touches are tested against it.
     */
    public RectF textBounds = new RectF();
    public Paint borderPaint = new Paint();
    public Point touchPoint = new Point(0, 0);
    public RectF rotateHandleRect = new RectF();
    public Rect rotateSrcRect = new Rect();
    public Bitmap rotateBitmap;
    public RectF scaleHandleRect = new RectF();
    public Rect scaleSrcRect = new Rect();
    public Bitmap scaleBitmap;
    /**
     * Gap between text and box edge, three pixels more than handleSize.
     */
    public int padding;
    public Rect textRect = new Rect();
    /**
     * Left and right insets in pixels, derived from paddingLeft and paddingRight as percentages of
     * half the usable width.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Sum of offsetX and offsetY, taken off the layout width.
     */
    public int textOffset;
    public int textWidth;
    public int opacity = 255;
    public TypefaceProvider typefaceProvider;
    /**
     * Percentages, not pixels: updateLayout scales them by half the text width, or by half the
     * width left after padding when the text is too wide.
     */
    public int paddingLeft = 0;
    public int paddingRight = 0;
    /**
     * Degrees, applied about the box centre.
     */
    public float rotateAngle = 0;
    /**
     * Multiplier about the box centre; updateLayout grows textBounds by it and onDraw also scales
     * the canvas by it.
     */
    public float scale = 1;
    public boolean strikethrough = false;
    /**
     * Drawable resource id decoded anew in each updateLayout; if it decodes, the text is filled
     * with that image tiled.
     */
    public int textureResId;

    public TextPaint textPaint = new TextPaint();
    public Context context;
    public boolean underline = false;
    public boolean bold = false;
    public boolean italic = false;
    public Bitmap textureBitmap;
    /**
     * Width budget from the constructor's size argument; text size is a ratio of it and text wider
     * than it is wrapped.
     */
    public int maxWidth;
    public OperationListener listener;


    /**
     * Loads the four handle icons and sizes the handles from the delete icon, so its dimensions
     * fix handleSize and padding for the view's life; size becomes maxWidth. Rotate and scale
     * share one drawable.
     */
    public TextSticker(Context context, int size, int height, TypefaceProvider typefaceProvider) {
        super(context);
        this.context = context;
        this.typefaceProvider = typefaceProvider;
        this.maxWidth = size;

        selectionPaint.setColor(Color.parseColor("#66ff0000"));

        deleteBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_deleteicon);
        editBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_editicon);
        rotateBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_resize);
        scaleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_resize);

        handleSize = deleteBitmap.getWidth() / 6;
        padding = handleSize + 3;

        deleteSrcRect.set(0, 0, deleteBitmap.getWidth(), deleteBitmap.getHeight());
        editSrcRect.set(0, 0, editBitmap.getWidth(), editBitmap.getHeight());
        rotateSrcRect.set(0, 0, rotateBitmap.getWidth(), rotateBitmap.getHeight());
        scaleSrcRect.set(0, 0, scaleBitmap.getWidth(), scaleBitmap.getHeight());
        // Handles are squares of twice handleSize; their positions are set in onDraw.
        deleteRect = new RectF(0, 0, handleSize << 1, handleSize << 1);
        editHandleRect = new RectF(0, 0, handleSize << 1, handleSize << 1);
        rotateHandleRect = new RectF(0, 0, handleSize << 1, handleSize << 1);
    }

    /**
     * Rebuilds textPaint, textLayout and textBounds from the current fields; needs non-null font
     * and typefaceProvider and non-empty text, since the text length divides below. Later fill
     * sources override earlier ones: the resource texture, then a gradient, then a file texture
     * each replace the shader.
     */
    public final void updateLayout() {
        textPaint.setShader(null);
        textPaint.setStyle(Paint.Style.FILL);

        // For example sizeRatio 0.1 with maxWidth 1000 gives 100-pixel text.
        textPaint.setTextSize(font.sizeRatio * maxWidth);
        textPaint.setColor(font.color);
        textPaint.setTypeface(typefaceProvider.getTypeface(font.fontName, font.fontStyle));
        // Letter spacing needs API 21; on older devices letterSpacing has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textPaint.setLetterSpacing(getLetterSpacing() / 10);
        }
        textPaint.setFakeBoldText(bold);

        textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

        textureBitmap = BitmapFactory.decodeResource(context.getResources(), textureResId);
        if (textureBitmap != null) {
            textPaint.setShader(new BitmapShader(textureBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        }

        textPaint.setTextSkewX(italic ? -0.25F : 0.0F);
        textPaint.setUnderlineText(underline);

        textPaint.setAlpha(opacity);
        textPaint.setStrikeThruText(strikethrough);

        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(1);
        // getTextBounds measures relative to the baseline origin; the offset centres the rectangle
        // horizontally on layoutX.
        textPaint.getTextBounds(text, 0, text.length(), textRect);
        textRect.offset(layoutX - textRect.width() / 2, layoutY);
        textWidth = textRect.width();
        int textLeft;
        int textRight;
        // When text plus four paddings exceeds maxWidth the box is clamped to maxWidth minus two
        // paddings. With maxWidth 1000, padding 23 and textWidth 1100, each side moves in by 73,
        // giving 954; offsets use span 454, so paddingLeft 10 gives offsetX 45.
        if (padding * 4 + textWidth > maxWidth) {
            int span = (maxWidth - padding * 4) / 2;
            offsetX = paddingLeft * span / 100;
            offsetY = paddingRight * span / 100;
            textLeft = (textRect.left + padding) + ((textWidth - maxWidth) / 2);
            textRight = (textRect.right - padding) - ((textWidth - maxWidth) / 2);
        } else {
            int textWidth = this.textWidth / 2;
            offsetX = paddingLeft * textWidth / 100;
            offsetY = paddingRight * textWidth / 100;
            textLeft = textRect.left - padding;
            textRight = textRect.right + padding;
        }
        textOffset = offsetX + offsetY;
        // If the insets and two paddings use up the box width, textOffset is reduced by the
        // average glyph width less padding before the layout width is taken.
        if (textOffset + padding * 2 >= textRight - textLeft) {
            textOffset -= this.textWidth / text.length() - padding;
        }
        // Layout width is the box width less textOffset and one padding; 1.0 is added to each
        // line's spacing and the final true includes font padding in line heights.
        textLayout = new StaticLayout(text, textPaint, (textRight - textLeft) - textOffset - padding, align, lineSpacing / 10, 1.0F, true);
        // Colour strings go through Color.parseColor, which throws IllegalArgumentException on an
        // unparseable entry.
        String[] hexColorCode = font.gradientColors;
        if (hexColorCode != null) {
            Shader.TileMode tileMode = Shader.TileMode.MIRROR;
            int[] colors = new int[hexColorCode.length];
            for (int i = 0; i < hexColorCode.length; i++) {
                colors[i] = Color.parseColor(hexColorCode[i]);
            }
            Shader shader = null;
            // Gradients span the layout's own box, since the layout is drawn after the canvas is
            // translated to its corner; MIRROR repeats them reflected beyond that. An unrecognised
            // type leaves shader null, which removes any resource texture set earlier.
            if (font.gradientType.equals("Linear")) {
                if (font.gradientOrientation.equals("Horizontal")) {
                    shader = new LinearGradient(0.0F, 0.0F, textLayout.getWidth(), 0.0F, colors, null, tileMode);
                } else if (font.gradientOrientation.equals("Vertical")) {
                    shader = new LinearGradient(0.0F, 0.0F, 0.0F, (float) textLayout.getHeight(), colors, null, tileMode);
                } else {
                    textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                }
            } else if (font.gradientType.equals("Radial")) {
                shader = new RadialGradient((float) (textLayout.getWidth() / 2), (float) (textLayout.getHeight() / 2), textLayout.getWidth(), colors, null, tileMode);
            } else if (font.gradientType.equals("Sweep")) {
                shader = new SweepGradient((float) (textLayout.getWidth() / 2), (float) (textLayout.getHeight() / 2), colors, null);
            }
            textPaint.setShader(shader);
        }
        // A file texture wins over a gradient. Its longest side is scaled to maxWidth divided by
        // textureTileCount, which must be non-zero; with maxWidth 1000 and 4 tiles a 400 by 200
        // image becomes 250 by 125.
        if (font.texturePath != null) {
            String imageSrc = font.texturePath;
            int scale = maxWidth / font.textureTileCount;
            Bitmap resizedBitmap = null;
            if (imageSrc != null && !imageSrc.isEmpty()) {
                Bitmap originalBitmap = BitmapFactory.decodeFile(new File(imageSrc).getAbsolutePath());
                // A missing or undecodable file leaves the texture out.
                if (originalBitmap != null) {
                    int newWidth = 0;
                    int newHeight = 0;
                    if (originalBitmap.getWidth() > originalBitmap.getHeight()) {
                        newWidth = scale;
                        newHeight = (scale * originalBitmap.getHeight()) / originalBitmap.getWidth();
                    } else if (originalBitmap.getWidth() < originalBitmap.getHeight()) {
                        newWidth = (scale * originalBitmap.getWidth()) / originalBitmap.getHeight();
                        newHeight = scale;
                    } else if (originalBitmap.getWidth() == originalBitmap.getHeight()) {
                        newWidth = scale;
                        newHeight = scale;
                    }
                    resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, false);
                }
            }
            if (resizedBitmap != null)
                textPaint.setShader(new BitmapShader(resizedBitmap, font.textureTileMode, Shader.TileMode.MIRROR));
        }
        // The box is centred vertically on layoutY, with a padding above and below the layout.
        textBounds.set((float) textLeft, (float) ((layoutY - textLayout.getHeight() / 2) - padding), (float) textRight, (float) (layoutY + (textLayout.getHeight() / 2) + padding));

        // Grows the box symmetrically by the field scale; width 200 at scale 1.5 gives dx 50, so
        // the box becomes 300 wide on the same centre.
        RectF bounds = textBounds;
        float width = bounds.width();
        float height = bounds.height();
        float dx = ((width * scale) - width) / 2.0F;
        float dy = ((height * scale) - height) / 2.0F;
        bounds.left -= dx;
        bounds.top -= dy;
        bounds.right += dx;
        bounds.bottom += dy;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!TextUtils.isEmpty(getText())) {
            updateLayout();
            canvas.save();

            canvas.scale(this.scale, this.scale, textBounds.centerX(), textBounds.centerY());

            canvas.rotate(this.rotateAngle, textBounds.centerX(), textBounds.centerY());
            canvas.translate(textBounds.centerX() - (textLayout.getWidth() / 2) + (offsetX / 2) - (offsetY / 2), textBounds.centerY() - (textLayout.getHeight() / 2));

            textLayout.draw(canvas);
            canvas.restore();
            super.onDraw(canvas);
            // w is half a handle, so each handle is centred on a box corner: edit bottom-left,
            // delete top-right, rotate bottom-right.
            int w = (int) deleteRect.width() >> 1;
            editHandleRect.offsetTo(textBounds.left - w, textBounds.bottom - w);
            deleteRect.offsetTo(textBounds.right - w, textBounds.top - w);
            rotateHandleRect.offsetTo(textBounds.right - w, textBounds.bottom - w);

            // The rects are handed to StickerUtils.rotateRect with the box centre and angle;
            // onTouchEvent hit-tests these results, so they are only current after a draw.
            StickerUtils.rotateRect(editHandleRect, textBounds.centerX(), textBounds.centerY(), rotateAngle);
            StickerUtils.rotateRect(deleteRect, textBounds.centerX(), textBounds.centerY(), rotateAngle);
            StickerUtils.rotateRect(rotateHandleRect, textBounds.centerX(), textBounds.centerY(), rotateAngle);

            // Handle bitmaps are drawn without canvas rotation, since their rects were already
            // placed.
            if (showHelpBox && inEdit) {
                canvas.save();
                canvas.rotate(this.rotateAngle, textBounds.centerX(), textBounds.centerY());
                canvas.drawRoundRect(textBounds, 10, 10, borderPaint);
                canvas.restore();

                canvas.drawBitmap(editBitmap, this.editSrcRect, this.editHandleRect, null);
                canvas.drawBitmap(rotateBitmap, this.rotateSrcRect, this.rotateHandleRect, null);
                canvas.drawBitmap(deleteBitmap, this.deleteSrcRect, this.deleteRect, null);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (pendingInit && !editable) {
            pendingInit = false;
            layoutX = getMeasuredWidth() / 2;
            layoutY = getMeasuredHeight() / 3;
            rotateAngle = 0;
            scale = 1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Removal from the container happens only when this is the host's current text
                // sticker; the text is cleared below either way.
                if (deleteRect.contains(x, y)) {
                    showHelpBox = true;
                    touchMode = 5;
                    if (listener != null) {
                        EditViewCallback callback = (EditViewCallback) listener;
                        // getTag must be non-null here.
                        if (callback.activity.currentTextSticker != null && getTag().equals(callback.activity.currentTextSticker.getTag())) {
                            if (showHelpBox) {
                                if (callback.activity.textEditorLayout.isShown()) {
                                    callback.activity.showTextEditor(false, this);
                                }
                                callback.activity.stickerContainer.removeView(this);
                                callback.activity.textStickers.remove(this);
                            }
                        }
                    }
                } else if (rotateHandleRect.contains(x, y)) {
                    showHelpBox = true;
                    touchMode = 4;
                    // lastX starts at the handle centre, so rotateBy treats the finger's first
                    // offset from it as movement.
                    lastX = rotateHandleRect.centerX();
                    lastY = rotateHandleRect.centerY();
                    handled = true;
                } else if (scaleHandleRect.contains(x, y)) {
                    showHelpBox = true;
                    touchMode = 7;
                    lastX = scaleHandleRect.centerX();
                    lastY = scaleHandleRect.centerY();
                    handled = true;
                } else if (editHandleRect.contains(x, y)) {
                    showHelpBox = true;
                    touchMode = 6;
                    if (listener != null) {
                        EditViewCallback callback = (EditViewCallback) listener;
                        callback.activity.showTextEditor(true, this);
                        callback.activity.editTextSticker(this);
                    }
                    invalidate();
                } else {
                    // The touch is un-rotated by -rotateAngle about the box centre, then tested
                    // against the axis-aligned box. With centre (100,100), angle 90 and touch
                    // (100,150): dx 0, dy 50, sin -1, cos 0, giving (150,100).
                    touchPoint.set((int) x, (int) y);
                    Point unrotatedPointF = touchPoint;

                    // map the touch point back into the unrotated frame of the text box
                    float centerX = textBounds.centerX();
                    float centerY = textBounds.centerY();
                    double angle = -rotateAngle;
                    float sin = (float) Math.sin(Math.toRadians(angle));
                    float cos = (float) Math.cos(Math.toRadians(angle));
                    float dx = unrotatedPointF.x - centerX;
                    float dy = unrotatedPointF.y - centerY;
                    unrotatedPointF.set((int) (dx * cos + centerX - dy * sin), (int) (dx * sin + (dy * cos + centerY)));

                    if (textBounds.contains(touchPoint.x,
                            touchPoint.y)) {
                        showHelpBox = true;
                        touchMode = 3;
                        lastX = x;
                        lastY = y;
                        handled = true;
                    } else {
                        showHelpBox = false;
                        invalidate();
                    }
                }
                // Clearing the text makes onDraw draw nothing, so the sticker vanishes even where
                // it was not removed from the host.
                if (touchMode == 5) {
                    touchMode = 2;
                    setText(null);
                    invalidate();
                    break;
                }
                break;
            // Lifting or cancelling returns to no mode and reports the event unhandled.
            case MotionEvent.ACTION_UP:
                touchMode = 2;
                handled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Every move reports handled, even with no mode set.
                if (touchMode == 3) {
                    touchMode = 3;
                    float xDiff = x - lastX;
                    float yDiff = y - lastY;
                    layoutX += (int) xDiff;
                    layoutY += (int) yDiff;
                    invalidate();
                    // Only the whole pixels moved are taken, so fractions carry to the next step.
                    lastX += (int) xDiff;
                    lastY += (int) yDiff;
                } else if (touchMode == 4) {
                    touchMode = 4;
                    rotateBy(x - lastX, y - lastY);
                    invalidate();
                    lastX = x;
                    lastY = y;
                } else if (touchMode == 7) {
                    touchMode = 7;
                    float xDiff = x - lastX;
                    float yDiff = y - lastY;

                    float centerX = textBounds.centerX();
                    float centerY = textBounds.centerY();

                    // calculate old distance
                    float x1 = rotateHandleRect.centerX();
                    float y1 = rotateHandleRect.centerY();
                    float oldDiffX = x1 - centerX;
                    float oldDiffY = y1 - centerY;

                    // calculate new distance
                    x1 = rotateHandleRect.centerX() + xDiff;
                    y1 = rotateHandleRect.centerY() + yDiff;
                    float newDiffX = x1 - centerX;
                    float newDiffY = y1 - centerY;

                    float oldDist = (float) Math.sqrt((oldDiffX * oldDiffX + oldDiffY * oldDiffY));
                    float newDist = (float) Math.sqrt((newDiffX * newDiffX + newDiffY * newDiffY));
                    float scaleFactor = newDist / oldDist;
                    scale *= scaleFactor;

                    final float MIN_TEXT_WIDTH = 70;
                    if (textBounds.width() * scale < MIN_TEXT_WIDTH)
                        scale /= scaleFactor;

                    invalidate();
                    lastX = x;
                    lastY = y;
                }
                handled = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                touchMode = 2;
                handled = false;
                break;
        }
        // listener must be an EditViewCallback; any other OperationListener throws
        // ClassCastException at the cast. Handled events hide every tool panel, take edit mode
        // from the current image and text stickers, and make this view current with handles shown.
        OperationListener listener = this.listener;
        if (handled && listener != null) {
            EditViewCallback callback = (EditViewCallback) listener;
            for (ViewGroup vg : callback.activity.toolPanels) {
                vg.setVisibility(View.INVISIBLE);
            }
            EditableStickerView editableStickerView = callback.activity.currentSticker;
            if (editableStickerView != null) {
                editableStickerView.setInEdit(false);
            }
            TextSticker textSticker = callback.activity.currentTextSticker;
            if (textSticker != null) {
                textSticker.setInEdit(false);
            }
            callback.activity.currentTextSticker = this;
            setInEdit(true);
            callback.activity.currentTextSticker.setShowHelpBox(true);
        }
        return handled;
    }

    /**
     * Turns a finger delta at the rotate handle into both a scale and a rotation about the box
     * centre. Scale is the ratio of the handle's new to old distance from the centre; the angle is
     * acos of the normalised dot product, signed by the cross product. Example: centre (0,0),
     * handle (100,0), delta (0,100): distances 100 and 141.4, so scale grows by 1.414; cos 0.707
     * gives 45, and cross 10000 is positive, so +45 degrees.
     */
    public void rotateBy(float xDiff, float yDiff) {
        float centerX = textBounds.centerX();
        float centerY = textBounds.centerY();

        // calculate old distance
        float x1 = rotateHandleRect.centerX();
        float y1 = rotateHandleRect.centerY();
        float oldDiffX = x1 - centerX;
        float oldDiffY = y1 - centerY;

        // calculate new distance
        x1 = rotateHandleRect.centerX() + xDiff;
        y1 = rotateHandleRect.centerY() + yDiff;
        float newDiffX = x1 - centerX;
        float newDiffY = y1 - centerY;

        float oldDist = (float) Math.sqrt((oldDiffX * oldDiffX + oldDiffY * oldDiffY));
        float newDist = (float) Math.sqrt((newDiffX * newDiffX + newDiffY * newDiffY));
        float scaleFactor = newDist / oldDist;
        int minTextWidth = maxWidth * 10 / 100;
        // The box is not shrunk below a tenth of the widest text, so the scale never reaches zero.
        if (scaleFactor >= 1 || textBounds.width() * scaleFactor >= minTextWidth)
            scale *= scaleFactor;

        double cross = oldDiffX * newDiffY - newDiffX * oldDiffY;
        float dot = oldDiffX * newDiffX + oldDiffY * newDiffY;
        double cosValue = dot / (oldDist * newDist);
        // acos is defined only on [-1, 1], and float rounding can push cosValue just outside it.
        // Such a step, or one on the centre itself, skips the angle change; a scale change allowed
        // above stays.
        if (Double.isNaN(cosValue) || cosValue > 1 || cosValue < -1) return;
        float angle = (float) ((cross > 0 ? 1 : -1) * Math.toDegrees(Math.acos(cosValue)));
        rotateAngle += angle;
    }

    public Layout.Alignment getAlign() {
        return align;
    }

    public TextStyle getFont() {
        return font;
    }

    public int getLayoutX() {
        return layoutX;
    }

    public int getLayoutY() {
        return layoutY;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public int getOpacity() {
        return opacity;
    }

    /**
     * Overrides View.getPaddingLeft with the percentage field, so callers using the View API get
     * this value rather than the view's real padding.
     */
    @Override
    public int getPaddingLeft() {
        return paddingLeft;
    }

    @Override
    public int getPaddingRight() {
        return paddingRight;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public float getScale() {
        return scale;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Both rebuild the whole layout first, so font and non-empty text must already be set.
     */
    public float getTextCenterY() {
        updateLayout();
        return textBounds.centerY();
    }

    public int getTextHeight() {
        updateLayout();
        return textLayout.getHeight() + (padding * 2);
    }

    public void setAlign(Layout.Alignment align) {
        this.align = align;
        invalidate();
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        invalidate();
    }

    /**
     * Only affects onMeasure's one-time centring.
     */
    public void setEditText(boolean mEditText) {
        this.editable = mEditText;
        invalidate();
    }

    /**
     * Does not invalidate; the new style shows on the next draw.
     */
    public void setFont(TextStyle font) {
        this.font = font;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
        invalidate();
    }

    public void setLayoutX(int layoutX) {
        this.layoutX = layoutX;
        invalidate();
    }

    public void setLayoutY(int layoutY) {
        this.layoutY = layoutY;
        invalidate();
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
        invalidate();
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
        invalidate();
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.listener = operationListener;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
        invalidate();
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
        invalidate();
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        invalidate();
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    /**
     * Changes only the blur radius; offsets and colour keep their current values.
     */
    public void setShadow(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        invalidate();
    }

    public void setShowHelpBox(boolean showHelpBox) {
        this.showHelpBox = showHelpBox;
        invalidate();
    }

    public void setStrikethrough(boolean strikethrough) {
        this.strikethrough = strikethrough;
        invalidate();
    }

    /**
     * Null or empty hides the sticker on the next draw.
     */
    public void setText(String str) {
        this.text = str;
        invalidate();
    }

    public void setUnderLine(boolean underLine) {
        this.underline = underLine;
        invalidate();
    }

    /**
     * Takes a drawable resource id for the tiled text fill.
     */
    public void setshader(int i) {
        this.textureResId = i;
        invalidate();
    }

    /**
     * Has no methods; touch handling casts it to EditViewCallback to reach the host activity.
     */
    public interface OperationListener {

    }
}
