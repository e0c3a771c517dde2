/*
 * Loads an image from a stored URI, blurs it, and lets the user place a shape through which the
 * other version of the photo shows: the sharp image inside the shape over a blurred background, or
 * the reverse. onCreate wires the views and listeners and starts the Glide load; LanraDexCallback
 * then fills the static bitmaps and the TouchImageView's mask, shader and shape fields that the
 * save, invert and BlurTask paths read. So those paths depend on the callback having run first.
 * Moving the seek bar re-blurs on a background thread, and saving composites at image resolution
 * before handing the result to EditActivity.
 */
package world.media.dslr.blur.camera.z_lanradex.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.intents.ImageSourceUtils;
import app.lanradex.reset.LanraDexResetTask;
import app.ui.adapter.ColorAdapter;
import app.ui.adapter.ShapeAdapter;
import app.ui.adapter.ShapeSelectionListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

import world.media.dslr.blur.camera.R;
import world.media.dslr.blur.camera.activities.EditActivity;
import world.media.dslr.blur.camera.z_lanradex.shape_ui.TouchImageView;

/**
 * Also acts as the ShapeSelectionListener passed to ShapeAdapter in onCreate. The static bitmaps
 * and views are shared with the nested callback and task classes and can be reached by class name
 * from outside the instance.
 */
public class LanraDexActivity extends AppCompatActivity implements ShapeSelectionListener {
    /**
     * Mutable ARGB_8888 copy of the loaded image; every re-blur starts from it, so blur levels
     * never stack.
     */
    public static Bitmap originalBitmap;
    /**
     * Current blurred version of originalBitmap, replaced whenever BlurTask finishes.
     */
    public static Bitmap blurredBitmap;
    public static TouchImageView imageView;
    public static SeekBar blurSeekBar;
    /**
     * Pixel size of the loaded image. It is used to size the ALPHA_8 mask and to work out the
     * screen-to-image scale.
     */
    public static int imageHeight;
    public static int imageWidth;
    public static ShapeAdapter shapeAdapter;
    public static RecyclerView shapesRecyclerView;
    public static LinearLayoutManager layoutManager;
    /**
     * Display width in pixels, read in onCreate before the image loads. It is the divisor of the
     * scale factor for landscape images.
     */
    public static int screenWidth;
    /**
     * When checked at save time, a tinted border is drawn around the shape. Clicking it only
     * redraws the view.
     */
    public static CheckBox borderCheckBox;

    public RelativeLayout bottomBar;
    public TextView blurText;
    public ImageView colorButton;
    public ImageView invertButton;
    public ImageView saveButton;
    public ImageView shapeButton;
    public ImageView backButton;
    public LinearLayout blurViewLayout;
    public LinearLayout loaderLayout;
    public RecyclerView colorRecyclerView;
    public ColorAdapter colorAdapter;
    /**
     * Holds whichever bitmap invert has just put on screen.
     */
    public Bitmap tempBitmap;
    public Dialog backDialog;

    /**
     * Each of the three shape tables holds 48 resource ids in matching order. maskShapeIds is the
     * one indexed by imageView.shapeIndex in this file.
     */
    public static int[] simpleShapeIds = {R.drawable.simple1, R.drawable.simple2, R.drawable.simple3,
            R.drawable.simple4, R.drawable.simple5, R.drawable.simple6, R.drawable.simple7,
            R.drawable.simple8, R.drawable.simple9, R.drawable.complex1, R.drawable.complex2,
            R.drawable.complex3, R.drawable.complex4, R.drawable.complex5, R.drawable.complex6,
            R.drawable.complex7, R.drawable.complex8, R.drawable.complex9, R.drawable.complex10,
            R.drawable.complex11, R.drawable.complex12, R.drawable.complex13, R.drawable.complex14,
            R.drawable.complex15, R.drawable.complex16, R.drawable.ic_imgblur_2, R.drawable.ic_imgblur_3,
            R.drawable.ic_imgblur_4, R.drawable.ic_imgblur_5, R.drawable.ic_imgblur_6, R.drawable.ic_imgblur_7,
            R.drawable.ic_imgblur_8, R.drawable.ic_imgblur_9, R.drawable.ic_imgblur_10, R.drawable.ic_imgblur_11,
            R.drawable.ic_imgblur_12, R.drawable.ic_imgblur_13, R.drawable.ic_imgblur_14, R.drawable.ic_imgblur_15,
            R.drawable.ic_imgblur_16, R.drawable.ic_imgblur_17, R.drawable.ic_imgblur_18, R.drawable.ic_imgblur_19,
            R.drawable.ic_imgblur_22, R.drawable.ic_imgblur_25, R.drawable.ic_imgblur_26, R.drawable.ic_imgblur_27,
            R.drawable.ic_imgblur_28,
    };
    /**
     * Decoded as ALPHA_8 masks: only their alpha decides where the other image shows through.
     */
    public static int[] maskShapeIds = {R.drawable.a_1, R.drawable.a_2, R.drawable.a_3, R.drawable.a_4, R.drawable.a_5,
            R.drawable.a_6, R.drawable.a_7, R.drawable.a_8, R.drawable.a_9, R.drawable.a_10, R.drawable.a_11,
            R.drawable.a_12, R.drawable.a_13, R.drawable.a_14, R.drawable.a_15, R.drawable.a_16, R.drawable.a_17,
            R.drawable.a_18, R.drawable.a_19, R.drawable.a_20, R.drawable.a_21, R.drawable.a_22, R.drawable.a_23,
            R.drawable.a_24, R.drawable.a_25, R.drawable.imgblur_2, R.drawable.imgblur_3, R.drawable.imgblur_4,
            R.drawable.imgblur_5, R.drawable.imgblur_6, R.drawable.imgblur_7, R.drawable.imgblur_8, R.drawable.imgblur_9,
            R.drawable.imgblur_10, R.drawable.imgblur_11, R.drawable.imgblur_12, R.drawable.imgblur_13, R.drawable.imgblur_14,
            R.drawable.imgblur_15, R.drawable.imgblur_16, R.drawable.imgblur_17, R.drawable.imgblur_18, R.drawable.imgblur_19,
            R.drawable.imgblur_22, R.drawable.imgblur_25, R.drawable.imgblur_26, R.drawable.imgblur_27, R.drawable.imgblur_28};
    public static int[] svgShapeIds = {
            R.raw.b_1, R.raw.b_2, R.raw.b_3, R.raw.b_4, R.raw.b_5, R.raw.b_6, R.raw.b_7, R.raw.b_8, R.raw.b_9,
            R.raw.b_10, R.raw.b_11, R.raw.b_12, R.raw.b_13, R.raw.b_14, R.raw.b_15, R.raw.b_16, R.raw.b_17,
            R.raw.b_18, R.raw.b_19, R.raw.b_20, R.raw.b_21, R.raw.b_22, R.raw.b_23, R.raw.b_24, R.raw.b_25,
            R.raw.imgsvg_2, R.raw.imgsvg_3, R.raw.imgsvg_4, R.raw.imgsvg_5, R.raw.imgsvg_6, R.raw.imgsvg_7, R.raw.imgsvg_8,
            R.raw.imgsvg_9, R.raw.imgsvg_10, R.raw.imgsvg_11, R.raw.imgsvg_12, R.raw.imgsvg_13, R.raw.imgsvg_14, R.raw.imgsvg_15,
            R.raw.imgsvg_16, R.raw.imgsvg_17, R.raw.imgsvg_18, R.raw.imgsvg_19, R.raw.imgsvg_22, R.raw.imgsvg_25, R.raw.imgsvg_26,
            R.raw.imgsvg_27, R.raw.imgsvg_28};
    /**
     * Parsed into colorlist in onCreate, one int per entry, in the order the colour strip shows
     * them.
     */
    public String[] colorhex = {"#ffffff", "#A52A2A", "#8A2BE2", "#5F9EA0", "#6495ED", "#FF7F50", "#D2691E", "#DEB887", "#DC143C", "#00FFFF", "#008B8B", "#006400", "#BDB76B", "#556B2F", "#FF8C00", "#8B0000", "#2F4F4F", "#CD5C5C", "#E6E6FA", "#FFF0F5"};
    public List<Integer> colorlist = new ArrayList<>();
    public Uri imageUri;

    /**
     * Returns a blurred bitmap of originalBitmap with radius rad. Before API 17 it uses a two-pass
     * software stack blur, first along rows and then down columns. Otherwise it uses the platform
     * ScriptIntrinsicBlur, which accepts radii above 0 up to 25. The seek bar keeps rad between 1
     * and 25, and the callback passes 25.
     */
    public static Bitmap blurBitmap(Context context,Bitmap originalBitmap, int rad) {
        Bitmap bitmap2 = Bitmap.createBitmap(originalBitmap);
        Bitmap bitmap = Bitmap.createBitmap(bitmap2);
        if (Build.VERSION.SDK_INT < 17) {
            // Software stack blur where ScriptIntrinsicBlur is not available
            Bitmap bmp = originalBitmap.copy(originalBitmap.getConfig(), true);
            // Only the software path rejects a zero or negative radius, returning null instead of
            // a bitmap.
            if (rad < 1) {
                return null;
            }
            int w = bmp.getWidth();
            int h = bmp.getHeight();
            int wh = w * h;
            int[] pix = new int[wh];
            Log.e("pix", w + " " + h + " " + wh);
            bmp.getPixels(pix, 0, w, 0, 0, w, h);
            int wm = w - 1;
            int hm = h - 1;
            // Each pixel is averaged with a window of div pixels, weighted in a triangle that
            // peaks at the centre. For rad 2 that is div 5 with weights 1,2,3,2,1, whose total of
            // 9 equals divsum squared, with divsum = 3.
            int div = (rad * 2) + 1;
            int[] r = new int[wh];
            int[] g = new int[wh];
            int[] b = new int[wh];
            int[] vmin = new int[Math.max(w, h)];
            int divsum = (div + 1) >> 1;
            // Lookup table for division by the weight total. The largest possible weighted sum is
            // 255 times divsum², which is below the table length of 256 times divsum², so dv[sum]
            // is always in range. With rad 2, dv[2295] = 2295/9 = 255.
            int dv[] = new int[(divsum * divsum) * 256];
            for (int i = 0; i < dv.length; i++) {
                dv[i] = i / (divsum * divsum);
            }
            // Circular buffer holding the div RGB triples currently in the window; stackpointer
            // marks the centre slot.
            int[][] stack = new int[div][3];
            int r1 = rad + 1;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int yi = 0;
            int yw = 0;
            int[] sir;
            int p;
            int rbs;
            int stackpointer;
            int stackstart;
            for (int y = 0; y < h; y++) {
                // every row starts from empty sums
                routsum = 0;
                goutsum = 0;
                boutsum = 0;
                rinsum = 0;
                ginsum = 0;
                binsum = 0;
                rsum = 0;
                gsum = 0;
                bsum = 0;
                for (int i = -rad; i <= rad; i++) {
                    // Primes the window for x = 0. Positions left of the row start reuse the first
                    // pixel, and positions past the end reuse the last one (wm).
                    p = pix[yi + Math.min(wm, Math.max(i, 0))];
                    sir = stack[rad + i];
                    // The masks pull the red, green and blue bytes out of a packed ARGB int.
                    sir[0] = (p & 0xff0000) >> 16;
                    sir[1] = (p & 65280) >> 8;
                    sir[2] = p & 255;
                    rbs = r1 - Math.abs(i);
                    rsum += sir[0] * rbs;
                    gsum += sir[1] * rbs;
                    bsum += sir[2] * rbs;
                    // outsum totals the centre and left half of the window, whose weights fall as
                    // the window slides right. insum totals the right half, whose weights rise.
                    if (i > 0) {
                        rinsum += sir[0];
                        ginsum += sir[1];
                        binsum += sir[2];
                    } else {
                        routsum += sir[0];
                        goutsum += sir[1];
                        boutsum += sir[2];
                    }
                }
                stackpointer = rad;
                for (int x = 0; x < w; x++) {
                    // Writes this pixel's average, then slides the window one step right.
                    // Subtracting outsum lowers every left-side weight by one. The oldest slot is
                    // overwritten by the pixel entering on the right and added to insum, and
                    // adding insum raises the right-side weights.
                    r[yi] = dv[rsum];
                    g[yi] = dv[gsum];
                    b[yi] = dv[bsum];
                    rsum -= routsum;
                    gsum -= goutsum;
                    bsum -= boutsum;
                    stackstart = (stackpointer - rad) + div;
                    sir = stack[stackstart % div];
                    routsum -= sir[0];
                    goutsum -= sir[1];
                    boutsum -= sir[2];
                    if (y == 0) {
                        // The clamped index of the entering pixel depends only on x, so it is
                        // computed on the first row and reused for all later rows.
                        vmin[x] = Math.min(x + rad + 1, wm);
                    }
                    p = pix[yw + vmin[x]];
                    sir[0] = (p & 0xff0000) >> 16;
                    sir[1] = (p & 65280) >> 8;
                    sir[2] = p & 255;
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                    rsum += rinsum;
                    gsum += ginsum;
                    bsum += binsum;
                    // The slot that becomes the new centre moves from the rising half to the
                    // falling half.
                    stackpointer = (stackpointer + 1) % div;
                    sir = stack[stackpointer % div];
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                    rinsum -= sir[0];
                    ginsum -= sir[1];
                    binsum -= sir[2];
                    yi++;
                }
                yw += w;
            }
            // Vertical pass: the same sliding window runs down each column, over the r, g and b
            // arrays produced by the row pass.
            for (int x = 0; x < w; x++) {
                goutsum = 0;
                boutsum = 0;
                routsum = 0;
                ginsum = 0;
                binsum = 0;
                rinsum = 0;
                int gsum2 = 0;
                int bsum2 = 0;
                int rsum2 = 0;
                // yp starts rad rows above the top. Math.max clamps those rows to row 0, so the
                // top pixel is repeated in the same way the row pass repeats edge pixels.
                int yp = -rad * w;
                for (int i = -rad; i <= rad; i++) {
                    yi = Math.max(0, yp) + x;
                    sir = stack[rad + i];
                    sir[0] = r[yi];
                    sir[1] = g[yi];
                    sir[2] = b[yi];
                    rbs = r1 - Math.abs(i);
                    rsum2 += r[yi] * rbs;
                    gsum2 += g[yi] * rbs;
                    bsum2 += b[yi] * rbs;
                    if (i > 0) {
                        rinsum += sir[0];
                        ginsum += sir[1];
                        binsum += sir[2];
                    } else {
                        routsum += sir[0];
                        goutsum += sir[1];
                        boutsum += sir[2];
                    }
                    // yp stops advancing once i reaches hm, so in images shorter than the radius
                    // the window start stays inside the image.
                    if (i < hm) {
                        yp += w;
                    }
                }
                yi = x;
                stackpointer = rad;
                for (int y = 0; y < h; y++) {
                    // Keeps the original alpha byte (the mask keeps only the top 8 bits) and
                    // replaces RGB with the blurred averages.
                    pix[yi] = (pix[yi] & -16777216) | (dv[rsum2] << 16)
                            | (dv[gsum2] << 8) | dv[bsum2];
                    rsum2 -= routsum;
                    gsum2 -= goutsum;
                    bsum2 -= boutsum;
                    stackstart = (stackpointer - rad) + div;
                    sir = stack[stackstart % div];
                    routsum -= sir[0];
                    goutsum -= sir[1];
                    boutsum -= sir[2];
                    if (x == 0) {
                        // vmin is reused here as a row offset (row index times w) for the entering
                        // pixel, clamped to the last row and computed once on the first column.
                        vmin[y] = Math.min(y + r1, hm) * w;
                    }
                    p = vmin[y] + x;
                    sir[0] = r[p];
                    sir[1] = g[p];
                    sir[2] = b[p];
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                    rsum2 += rinsum;
                    gsum2 += ginsum;
                    bsum2 += binsum;
                    stackpointer = (stackpointer + 1) % div;
                    sir = stack[stackpointer];
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                    rinsum -= sir[0];
                    ginsum -= sir[1];
                    binsum -= sir[2];
                    yi += w;
                }
            }
            Log.e("pix", w + " " + h + " " + pix.length);
            bmp.setPixels(pix, 0, w, 0, 0, w, h);
            return bmp;
        }
        // Hardware path: the input and output allocations are bound to two bitmaps made from the
        // source. The result is copied back into bitmap, and every RenderScript object is
        // destroyed before returning.
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, bitmap2);
        Allocation tmpOut = Allocation.createFromBitmap(rs, bitmap);
        theIntrinsic.setRadius(rad);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(bitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();
        return bitmap;
    }

    /**
     * Starts an asynchronous decode of imageUri with both the disk and memory caches bypassed, so
     * each visit decodes the current file. The result arrives in bitmapTarget.
     */
    public void loadImageFromUri() {
        Glide.with(this).load(this.imageUri).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(bitmapTarget);
    }

    public SimpleTarget<Bitmap> bitmapTarget = new LanraDexCallback();

    /**
     * Receives the decoded bitmap and builds all the image-dependent state on the TouchImageView:
     * the two bitmaps, the shaders, the mask and the shape, then the scale. It finishes by posting
     * LanraDexResetTask.
     */
    public class LanraDexCallback extends SimpleTarget<Bitmap> {
        public LanraDexActivity activity = LanraDexActivity.this;

        public LanraDexCallback() {
            // Asks Glide for a bitmap sized for a 512 by 512 target, which bounds the working
            // resolution of every later blur and save.
            super(512, 512);
        }

        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
            // Parks the shape far off-screen until LanraDexResetTask, posted at the end, runs
            // after layout.
            imageView.shapePosition = new PointF(-5000, -5000);
            // The copy gives a mutable ARGB_8888 bitmap whatever config Glide decoded. The first
            // blur uses radius 25, matching the seek bar's starting progress of 24 plus one.
            originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            blurredBitmap = blurBitmap(getApplicationContext(),originalBitmap, 25);
            imageView.setImageBitmap(blurredBitmap);
            // Empty ALPHA_8 mask the size of the image; the shape is later drawn into it.
            imageView.maskBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ALPHA_8);
            shapeAdapter.notifyDataSetChanged();
            imageView.originalShader = new BitmapShader(originalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            imageView.blurredShader = new BitmapShader(blurredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            imageView.shaderPaint = new Paint();
            imageView.shaderPaint.setAntiAlias(true);
            // Starting state: the view shows the blurred image while the paint fills the shape
            // with the sharp one, which matches backgroundBlurred = true set below.
            imageView.shaderPaint.setShader(imageView.originalShader);
            if (imageView.shapeIndex != -1) {
                imageView.shapeBitmap = BitmapFactory.decodeResource(imageView.getResources(), maskShapeIds[imageView.shapeIndex]).copy(Bitmap.Config.ALPHA_8, true);
            } else {
                imageView.shapeBitmap = BitmapFactory.decodeResource(imageView.getResources(), maskShapeIds[0]).copy(Bitmap.Config.ALPHA_8, true);
            }
            imageView.shapeBitmap = BitmapFactory.decodeResource(imageView.getResources(), maskShapeIds[0]).copy(Bitmap.Config.ALPHA_8, true);
            imageView.baseShapeBitmap = BitmapFactory.decodeResource(imageView.getResources(), maskShapeIds[0]).copy(Bitmap.Config.ALPHA_8, true);
            imageView.shapeSize = imageView.shapeBitmap.getWidth();
            imageView.shapeRotation = 0.0f;
            imageView.backgroundBlurred = true;
            imageView.maskCanvas = new Canvas();
            imageView.overlayCanvas = new Canvas();
            imageView.shapeMatrix = new Matrix();
            // Ratio of the image's longest side to the screen length it is shown against: screen
            // width when the image is wider than tall, otherwise the view's height (squares
            // included). A 512x384 image on a 1080-pixel screen gives 512/1080 ≈ 0.474, and a
            // 384x512 image in a 1600-pixel-tall view gives 0.32.
            imageView.imageScale = (float) (imageWidth > imageHeight ? imageWidth : imageHeight) / ((float) (imageWidth > imageHeight ? screenWidth : imageView.getHeight()));
            imageView.shapeIndex = 4;
            imageView.invalidate();
            // Posting queues the task behind pending layout on the view's message queue.
            imageView.post(new LanraDexResetTask(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.shape_blur_activity);
        invertButton = (ImageView) findViewById(R.id.invert);
        colorButton = (ImageView) findViewById(R.id.color);
        colorRecyclerView = (RecyclerView) findViewById(R.id.colorrecyclerview);
        imageView = (TouchImageView) findViewById(R.id.imageView);
        loaderLayout = (LinearLayout) findViewById(R.id.loader);
        blurViewLayout = (LinearLayout) findViewById(R.id.blur_view);
        blurText = (TextView) findViewById(R.id.blur_text);
        shapeButton = (ImageView) findViewById(R.id.shape);
        saveButton = (ImageView) findViewById(R.id.save);
        backButton = (ImageView) findViewById(R.id.back);
        bottomBar = (RelativeLayout) findViewById(R.id.bottomBar);
        // Captured before the image load begins, because the callback's scale calculation divides
        // by it.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        shapesRecyclerView = (RecyclerView) findViewById(R.id.shapes);
        shapesRecyclerView.hasFixedSize();
        shapeAdapter = new ShapeAdapter(this, shapesRecyclerView, this);
        // Horizontal list laid out in reverse and stacked from the end.
        layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, true);
        layoutManager.setStackFromEnd(true);
        shapesRecyclerView.setLayoutManager(layoutManager);
        shapesRecyclerView.setAdapter(shapeAdapter);
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        colorAdapter = new ColorAdapter(colorlist, this);
        colorRecyclerView.setAdapter(colorAdapter);
        // colorlist is filled after the adapter is built around the same list object.
        for (int i = 0; i < colorhex.length; i++) {
            int mycolor = Color.parseColor(colorhex[i]);
            colorlist.add(mycolor);
        }
        // The shape panel counts as the open tool at start.
        shapeButton.setSelected(true);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap. Its ok button ends the activity and its
                // cancel button only closes the dialog.
                backDialog = new Dialog(LanraDexActivity.this);
                backDialog.setContentView(R.layout.back_dialog);
                final ImageButton ok = (ImageButton) backDialog.findViewById(R.id.ok);
                final ImageButton cancel = (ImageButton) backDialog.findViewById(R.id.cancel);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                        backDialog.dismiss();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        backDialog.dismiss();
                    }
                });

                // The dialog fills the window on a transparent background, so only the back_dialog
                // layout's own content is visible.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(backDialog.getWindow().getAttributes());
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.CENTER;
                backDialog.getWindow().setAttributes(lp);
                backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                backDialog.show();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renders at image resolution rather than screen resolution. The background is
                // whichever version is currently shown behind the shape.
                Bitmap finalBitmap = (imageView.backgroundBlurred ? blurredBitmap : originalBitmap).copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(finalBitmap);
                // A fresh mask is made so that only the shape drawn next marks where the other
                // image shows.
                imageView.maskBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ALPHA_8);
                Canvas temp = new Canvas(imageView.maskBitmap);
                Matrix matrix = new Matrix();
                // Same screen-to-image ratio as imageScale in the callback. It turns the on-screen
                // shape size into image pixels.
                float scaleFactor = ((float) (imageWidth > imageHeight ? imageWidth : imageHeight)) / ((float) (imageWidth > imageHeight ? screenWidth : imageView.getHeight()));
                matrix.setScale(scaleFactor, scaleFactor);
                // Rotates around the centre of the scaled shape, whose side is shapeSize times
                // scaleFactor, before the shape is moved into place.
                matrix.postRotate(imageView.shapeRotation, ((float) imageView.shapeSize) * scaleFactor / 2.0f, ((float) imageView.shapeSize) * scaleFactor / 2.0f);
                // Converts the on-screen shape centre into image coordinates by undoing the view
                // matrix. In Matrix.getValues order, entries 2 and 5 are the x and y translation
                // and entries 0 and 4 the x and y scale. Half the scaled shape size is then
                // subtracted so the shape is centred on that point.
                matrix.postTranslate((imageView.shapePosition.x - TouchImageView.matrixValues[2]) / TouchImageView.matrixValues[0] - ((((float) imageView.shapeSize) * scaleFactor) / 2.0f), (imageView.shapePosition.y - TouchImageView.matrixValues[5]) / TouchImageView.matrixValues[4] - ((((float) imageView.shapeSize) * scaleFactor) / 2.0f));
                temp.drawBitmap(imageView.shapeBitmap, matrix, null);
                // Because the mask is ALPHA_8, Android paints its alpha with the paint's shader.
                // So the shape area is filled with the shader's bitmap (the other version of the
                // photo), and everything outside it keeps the background.
                canvas.drawBitmap(imageView.maskBitmap, 0.0f, 0.0f, imageView.shaderPaint);
                if (borderCheckBox.isChecked()) {
                    // The border is rebuilt at the scaled shape size, so it lines up with the mask
                    // drawn above without needing its own scale.
                    imageView.borderBitmap = imageView.createBorderBitmap(imageView.getResources(), imageView.borderShapeId, (int) (((float) imageView.shapeSize) * scaleFactor));
                    matrix = new Matrix();
                    matrix.postTranslate((imageView.shapePosition.x - TouchImageView.matrixValues[2]) / TouchImageView.matrixValues[0] - ((((float) imageView.shapeSize) * scaleFactor) / 2.0f), (imageView.shapePosition.y - TouchImageView.matrixValues[5]) / TouchImageView.matrixValues[4] - ((((float) imageView.shapeSize) * scaleFactor) / 2.0f));
                    Paint p = new Paint();
                    // A border colour of 0 means none has been picked, so white is used. SRC_IN
                    // recolours only the border's opaque pixels.
                    if (ImageSourceUtils.borderColor == 0) {
                        p.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(LanraDexActivity.this, R.color.white), PorterDuff.Mode.SRC_IN));
                    } else {
                        p.setColorFilter(new PorterDuffColorFilter(ImageSourceUtils.borderColor, PorterDuff.Mode.SRC_IN));
                    }
                    canvas.drawBitmap(imageView.borderBitmap, matrix, p);
                }
                // The result is handed over through a static field instead of the intent.
                ImageSourceUtils.thumbnailBitmap = finalBitmap;
                Intent intent = new Intent(getApplicationContext(), EditActivity.class);
                startActivity(intent);

                finish();
            }
        });
        shapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping while the shape panel is open hides the whole bottom panel. Otherwise the
                // panel opens with shapes shown and colours gone.
                if (shapesRecyclerView.getVisibility() == View.VISIBLE && bottomBar.getVisibility() == View.VISIBLE) {
                    shapesRecyclerView.setVisibility(View.INVISIBLE);
                    colorRecyclerView.setVisibility(View.INVISIBLE);
                    bottomBar.setVisibility(View.INVISIBLE);
                    shapeButton.setSelected(false);
                } else {
                    bottomBar.setVisibility(View.VISIBLE);
                    shapesRecyclerView.setVisibility(View.VISIBLE);
                    colorRecyclerView.setVisibility(View.GONE);
                    shapeButton.setSelected(true);
                }
                // The invert and colour tools are deselected either way, so only the shape button
                // can stay highlighted.
                invertButton.setSelected(false);
                colorButton.setSelected(false);
            }
        });
        borderCheckBox = (CheckBox) findViewById(R.id.border);
        borderCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageView.invalidate();
            }
        });
        // Swaps which image is the background and which fills the shape. The seek bar's blur is
        // kept, since both shaders already exist. The shape and colour lists are hidden while the
        // bottom bar stays visible.
        invertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorRecyclerView.setVisibility(View.GONE);
                shapesRecyclerView.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                // Toggles the invert button's own highlight on each tap.
                if (invertButton.isSelected()) {
                    shapeButton.setSelected(false);
                    invertButton.setSelected(false);
                } else {
                    shapeButton.setSelected(false);
                    invertButton.setSelected(true);
                }
                colorButton.setSelected(false);
                // Swaps the roles: the paint takes the shader of the image that was showing, and
                // the view takes the other bitmap. The flag is flipped last so the test reads the
                // old state.
                if (imageView.backgroundBlurred) {
                    imageView.shaderPaint.setShader(imageView.blurredShader);
                    tempBitmap = originalBitmap;
                } else {
                    imageView.shaderPaint.setShader(imageView.originalShader);
                    tempBitmap = blurredBitmap;
                }
                imageView.setImageBitmap(tempBitmap);
                imageView.backgroundBlurred = !imageView.backgroundBlurred;
            }
        });
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (colorRecyclerView.getVisibility() == View.VISIBLE && bottomBar.getVisibility() == View.VISIBLE) {
                    colorRecyclerView.setVisibility(View.INVISIBLE);
                    shapesRecyclerView.setVisibility(View.INVISIBLE);
                    bottomBar.setVisibility(View.INVISIBLE);
                    shapeButton.setSelected(false);
                    invertButton.setSelected(false);
                    colorButton.setSelected(false);
                    return;
                }
                colorRecyclerView.setVisibility(View.VISIBLE);
                shapesRecyclerView.setVisibility(View.INVISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                shapeButton.setSelected(false);
                invertButton.setSelected(false);
                colorButton.setSelected(true);
            }
        });
        blurSeekBar = (SeekBar) findViewById(R.id.blurrinessSeekBar);
        // Progress is set while the default maximum of 100 still applies, then the maximum becomes
        // 24. That leaves a starting progress of 24, which maps to blur radius 25.
        blurSeekBar.setProgress(24);
        blurSeekBar.setMax(24);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 0..24 to radius 1..25, keeping the radius within what
                // ScriptIntrinsicBlur accepts and at least 1 for the software path. The label
                // shows the raw progress.
                imageView.blurRadius = progress + 1;
                blurText.setText("" + progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                // The overlay is shown only while the thumb is being dragged.
                blurViewLayout.setVisibility(View.VISIBLE);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                blurViewLayout.setVisibility(View.INVISIBLE);
                // Re-blurs once, when the drag ends, rather than on every progress change.
                new BlurTask().execute();
            }
        });
        // The image location is read from a string in default shared preferences, with an empty
        // string as the fallback.
        String imgdecodableString = PreferenceManager.getDefaultSharedPreferences(this).getString("resuluri", "");
        // Any exception from parsing or starting the load is swallowed. The activity then stays
        // open with no image, and none of the image-dependent state is built.
        try {
            imageUri = Uri.parse(imgdecodableString);
            loadImageFromUri();
        } catch (Exception e) {
        }
    }

    /**
     * Recomputes the blurred image off the UI thread. onPreExecute shows the loader,
     * doInBackground blurs from originalBitmap at the seek bar's radius, and onPostExecute
     * installs the result and hides the loader.
     */
    public class BlurTask extends AsyncTask<String, Integer, String> {
        public BlurTask() {
        }

        public String doInBackground(String... args) {
            // Reads blurRadius and originalBitmap directly. This needs the load callback to have
            // run, or originalBitmap is still null.
            blurredBitmap = blurBitmap(getApplicationContext(),originalBitmap, imageView.blurRadius);
            return "this string is passed to onPostExecute";
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The shader must be rebuilt because the old one wraps the previous blurredBitmap.
            imageView.blurredShader = new BitmapShader(blurredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Bitmap shownBitmap;
            // The new blur goes wherever blur currently appears: as the view's bitmap when the
            // background is blurred, otherwise in the shape paint.
            if (imageView.backgroundBlurred) {
                imageView.shaderPaint.setShader(imageView.originalShader);
                shownBitmap = blurredBitmap;
            } else {
                imageView.shaderPaint.setShader(imageView.blurredShader);
                shownBitmap = originalBitmap;
            }

            imageView.setImageBitmap(shownBitmap);
            imageView.invalidate();
            loaderLayout.setVisibility(View.INVISIBLE);
        }

        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        public void onPreExecute() {
            super.onPreExecute();
            loaderLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Same full-screen confirmation as the back button; ok finishes the activity and cancel
        // only dismisses the dialog.
        backDialog = new Dialog(this);
        backDialog.setContentView(R.layout.back_dialog);
        final ImageButton ok = (ImageButton) backDialog.findViewById(R.id.ok);
        final ImageButton cancel = (ImageButton) backDialog.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                backDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backDialog.dismiss();
            }
        });

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(backDialog.getWindow().getAttributes());
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        backDialog.getWindow().setAttributes(lp);
        backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        backDialog.show();
    }
}
