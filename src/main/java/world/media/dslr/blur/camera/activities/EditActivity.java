/*
 * Builds the editing screen on top of the picture in ImageSourceUtils.thumbnailBitmap. It stacks
 * text and image stickers in stickerContainer and tracks which one is selected through
 * currentTextSticker and currentSticker. On save, a preloaded interstitial comes first when one
 * exists, and its close flow ends in onAdClosed. onAdClosed renders the area to a PNG and hands it
 * to PhotoShareActivity. The text editor's fields, adapters and callbacks all act on textSticker,
 * which must be set through editTextSticker before typing or style picks.
 */
package world.media.dslr.blur.camera.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.warkiz.widget.IndicatorSeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.intents.ImageSourceUtils;
import app.listeners.EditActivityInitTask;
import app.listeners.EditAdCallback;
import app.listeners.EditViewCallback;
import app.listeners.TextStyleCallback;
import app.sticker.text.FontAdapter;
import app.sticker.text.GradientAdapter;
import app.sticker.text.PresetAdapter;
import app.sticker.text.ShapeAdapter;
import app.sticker.text.StylePickListener;
import app.sticker.text.TextSticker;
import app.sticker.text.TextStyle;
import app.sticker.text.TypefaceProvider;
import app.sticker.view.EditableStickerView;
import app.ui.adapter.BokehAdapter;
import app.ui.adapter.StickerAdapter;
import world.media.dslr.blur.camera.R;
import world.media.dslr.blur.camera.z_lanradex.textsticker.colorpicker.LineColorPicker;

/**
 * Edit screen: the picture from either editor, with text stickers, image stickers and bokeh
 * overlays on top of it.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener, StickerAdapter.OnStickerSelectedListener, BokehAdapter.OnBokehSelectedListener {
    // Textures offered for text fill.
    public static int[] shapes = {R.drawable.texture_1, R.drawable.texture_2, R.drawable.texture_3, R.drawable.texture_4};

    /**
     * The whole area is rendered to the saved PNG; stickerContainer holds the sticker views inside
     * it.
     */
    public RelativeLayout stickerArea;
    public RelativeLayout stickerContainer;
    public ImageView mainImage;
    public ImageView bokehView;
    // Bokeh overlays and their thumbnails, lined up by position; 0 is no effect.
    public int[] bokehEffects = {R.drawable.no_effetc, R.drawable.bokeh_1, R.drawable.bokeh_2, R.drawable.bokeh_3, R.drawable.bokeh_4};
    public int[] bokehThumbnails = {R.drawable.no_effetc, R.drawable.ic_bokeh_1, R.drawable.ic_bokeh_2, R.drawable.ic_bokeh_3, R.drawable.ic_bokeh_4};
    /**
     * Null until a load succeeds or after a load fails; save checks it.
     */
    public d.e.b.a.a.b0.a interstitialAd;
    /**
     * Read when a text sticker is created; they stay 0 until set elsewhere, for example by the
     * init task posted in onCreate.
     */
    public int areaWidth, areaHeight, areaCenterY;
    public IndicatorSeekBar fontSizeSeekBar, opacitySeekBar, letterSpacingSeekBar, lineSpacingSeekBar, paddingLeftSeekBar, paddingRightSeekBar, shadowSeekBar, shadowDxSeekBar, shadowDySeekBar;
    public LineColorPicker shadowColorPicker;
    public EditText textInput;
    public TabLayout fontTabs;
    public ArrayList<String> fontCategories;
    public TypefaceProvider typefaceProvider;
    public FontAdapter fontAdapter;
    public RecyclerView fontList;
    // Text colours offered as presets.
    public int[] presets = {0xFFFFFFFF, 0xFF000000, 0xFFF44336, 0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0, 0xFFFF9800, 0xFF795548};
    public PresetAdapter presetAdapter;
    public RecyclerView presetList;
    public ShapeAdapter shapeAdapter;
    public RecyclerView shapeList;
    public GradientAdapter gradientAdapter;
    public RecyclerView gradientList;
    /**
     * Starting values, which match TextStyle's defaults for gradient type and orientation.
     */
    public String gradientDirection = "Linear";
    public String gradientOrientation = "Horizontal";
    public String[] directions;
    public MaterialSpinner directionSpinner;
    public View horizontalButton, verticalButton;
    /**
     * Built during field initialisation, before onCreate, which works because it only keeps this
     * reference.
     */
    public StylePickListener adapterCallback = new TextStyleCallback(this);
    // textSticker is the one the editor changes; currentTextSticker the one selected on screen.
    public TextSticker textSticker, currentTextSticker;
    /**
     * Every text sticker added, in creation order.
     */
    public ArrayList<TextSticker> textStickers = new ArrayList<>();
    public View textEditorLayout;
    /**
     * Filled in onCreate with the sticker and bokeh panels, which the text editor hides.
     */
    public ArrayList<ViewGroup> toolPanels = new ArrayList<>();
    public EditableStickerView currentSticker;
    /**
     * EditableStickerView removes itself from this list and from stickerContainer when its delete
     * handle is tapped.
     */
    public ArrayList<EditableStickerView> stickerViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        stickerArea = findViewById(R.id.sticker_area);
        stickerContainer = findViewById(R.id.sticker_container);
        mainImage = findViewById(R.id.main_image);
        bokehView = findViewById(R.id.bokeh_view);
        fontSizeSeekBar = findViewById(R.id.font_size_seek);
        opacitySeekBar = findViewById(R.id.opacity_seek);
        letterSpacingSeekBar = findViewById(R.id.letter_spacing_seek);
        lineSpacingSeekBar = findViewById(R.id.line_spacing_seek);
        paddingLeftSeekBar = findViewById(R.id.padding_left_seek);
        paddingRightSeekBar = findViewById(R.id.padding_right_seek);
        shadowSeekBar = findViewById(R.id.shadow_seek);
        shadowDxSeekBar = findViewById(R.id.shadow_dx_seek);
        shadowDySeekBar = findViewById(R.id.shadow_dy_seek);
        shadowColorPicker = findViewById(R.id.shadow_color_picker);
        textInput = findViewById(R.id.text_input);
        fontTabs = findViewById(R.id.font_tabs);
        fontList = findViewById(R.id.font_list);
        presetList = findViewById(R.id.preset_list);
        shapeList = findViewById(R.id.shape_list);
        gradientList = findViewById(R.id.gradient_list);
        directionSpinner = findViewById(R.id.direction_spinner);
        horizontalButton = findViewById(R.id.btn_horizontal);
        verticalButton = findViewById(R.id.btn_vertical);
        textEditorLayout = findViewById(R.id.text_editor);
        toolPanels.add(findViewById(R.id.sticker_panel));
        toolPanels.add(findViewById(R.id.bokeh_panel));
        // Labels for the gradient direction spinner.
        directions = getResources().getStringArray(R.array.directions_menu);
        typefaceProvider = new TypefaceProvider(this);
        // The picture comes from a static field that the previous screen must have filled.
        mainImage.setImageBitmap(ImageSourceUtils.thumbnailBitmap);
        findViewById(R.id.btn_text).setOnClickListener(this);
        findViewById(R.id.btn_text_done).setOnClickListener(this);
        initStickerTools();
        // Posted, so it runs later on the main thread instead of inside onCreate.
        stickerArea.post(new EditActivityInitTask(this));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_text) {
            // A new text sticker in the middle of the area, selected and open in the editor.
            TextSticker sticker = new TextSticker(this, areaWidth, areaHeight, typefaceProvider);
            sticker.setFont(new TextStyle());
            sticker.setText(getString(R.string.edit_default_text));
            // With an area 720 pixels wide, the sticker's centre is at x = 360.
            sticker.setLayoutX(areaWidth / 2);
            sticker.setLayoutY(areaCenterY);
            // The nanosecond timestamp gives each sticker a distinct tag.
            sticker.setTag(System.nanoTime());
            sticker.setOperationListener(new EditViewCallback(this));
            // The view fills the container so the sticker can be dragged anywhere in it.
            stickerContainer.addView(sticker, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            textStickers.add(sticker);
            // Only one sticker of either kind is in edit at a time, matching what a touch on a
            // sticker does.
            if (currentTextSticker != null) {
                currentTextSticker.setInEdit(false);
            }
            if (currentSticker != null) {
                currentSticker.setInEdit(false);
            }
            currentTextSticker = sticker;
            showTextEditor(true, sticker);
            // Loads the new sticker's default text into the input field and makes it the one the
            // style lists change.
            editTextSticker(sticker);
        } else if (id == R.id.btn_text_done) {
            // Closing the editor leaves the tool panels invisible until a tool button shows one.
            showTextEditor(false, textSticker);
        }
    }

    /** Opens or closes the text editor panel; the tool panels give way while it is open. */
    public void showTextEditor(boolean show, TextSticker sticker) {
        textEditorLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // INVISIBLE rather than GONE keeps the panels' space in the layout.
            for (ViewGroup panel : toolPanels) {
                panel.setVisibility(View.INVISIBLE);
            }
        }
    }

    /** Makes the editor act on the given sticker, starting from its text. */
    public void editTextSticker(TextSticker sticker) {
        textSticker = sticker;
        textInput.setText(sticker.getText());
        // Puts the cursor after the last character.
        textInput.setSelection(textInput.length());
    }

    /**
     * Saves the sticker area as it shows, without edit handles, as a PNG in the creations folder,
     * then opens it in PhotoShareActivity.
     */
    public void onAdClosed() {
        // Edit handles and borders are switched off first, so draw() below renders the stickers
        // without them.
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        if (currentTextSticker != null) {
            currentTextSticker.setInEdit(false);
        }
        // The bitmap matches the area's current size; a zero width or height makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(stickerArea.getWidth(), stickerArea.getHeight(), Bitmap.Config.ARGB_8888);
        stickerArea.draw(new Canvas(bitmap));
        // An app-specific folder under external storage, created on first save.
        File folder = new File(getExternalFilesDir(null), "creations");
        folder.mkdirs();
        // The name carries the current time in milliseconds, so saves a moment apart get different
        // files.
        File file = new File(folder, "creation_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write stops here, and the share screen is not opened.
            return;
        }
        // The URI is parsed from a bare file path, with no scheme.
        startActivity(new Intent(this, PhotoShareActivity.class).setData(Uri.parse(file.getAbsolutePath())));
    }

    /** Lists the image stickers and bokeh overlays and wires the sticker, bokeh and save buttons. */
    public void initStickerTools() {
        RecyclerView stickerList = findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Sticker files are copied out of assets here, on the main thread, during onCreate.
        stickerList.setAdapter(new StickerAdapter(this, stickerFiles(), this));
        RecyclerView bokehList = findViewById(R.id.bokeh_list);
        bokehList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Thumbnails are listed; bokehEffects holds the overlay at the same index, with index 0
        // for no effect.
        bokehList.setAdapter(new BokehAdapter(this, bokehThumbnails, this));
        View.OnClickListener toolClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.btn_save) {
                    // The interstitial comes first; its close (onAdClosed) saves the picture.
                    if (interstitialAd != null) {
                        interstitialAd.c(EditActivity.this);
                    } else {
                        onAdClosed();
                    }
                    return;
                }
                // One list shows at a time: the stickers or the bokeh overlays.
                findViewById(R.id.sticker_panel).setVisibility(view.getId() == R.id.btn_sticker ? View.VISIBLE : View.INVISIBLE);
                findViewById(R.id.bokeh_panel).setVisibility(view.getId() == R.id.btn_bokeh ? View.VISIBLE : View.INVISIBLE);
            }
        };
        findViewById(R.id.btn_sticker).setOnClickListener(toolClick);
        findViewById(R.id.btn_bokeh).setOnClickListener(toolClick);
        findViewById(R.id.btn_save).setOnClickListener(toolClick);
        // onCreate already runs on the UI thread, so runOnUiThread runs the task at once.
        runOnUiThread(new AdTask(this));
    }

    /**
     * The sticker files the app ships in assets/stickers, copied once into the files folder so
     * that BitmapFactory.decodeFile and Glide read them by path.
     */
    public ArrayList<String> stickerFiles() {
        // Assets are copied into a stickers folder under the app's files directory.
        ArrayList<String> paths = new ArrayList<>();
        File folder = new File(getFilesDir(), "stickers");
        folder.mkdirs();
        try {
            for (String name : getAssets().list("stickers")) {
                File file = new File(folder, name);
                // Only missing files are copied, so a file copied earlier is kept as it is.
                if (!file.exists()) {
                    InputStream in = getAssets().open("stickers/" + name);
                    FileOutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB blocks until read returns -1 at the end of the asset.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    out.close();
                }
                // Each path is listed whether the file was just copied or already there.
                paths.add(file.getAbsolutePath());
            }
        } catch (IOException e) {
            // On IOException the paths gathered so far are still returned.
            e.printStackTrace();
        }
        return paths;
    }

    public static class AdTask implements Runnable {
        public final EditActivity activity;

        public AdTask(EditActivity activity) {
            this.activity = activity;
        }

        /** Preloads the interstitial that the save button shows. */
        @Override
        public void run() {
            // The ad unit comes from the Intrestial string resource; the result comes back through
            // LoadCallback.
            d.e.b.a.a.b0.a.a(activity, activity.getString(R.string.Intrestial), new d.e.b.a.a.f_2(new d.e.b.a.a.f_2.a()), new LoadCallback(this));
        }

        public static class LoadCallback extends d.e.b.a.a.b0.b_2 {
            public final AdTask parent;

            public LoadCallback(AdTask parent) {
                this.parent = parent;
            }

            // A failed load leaves no interstitial, so save goes straight on.
            @Override
            public void a(d.e.b.a.a.o error) {
                parent.activity.interstitialAd = null;
            }

            @Override
            public void b(Object ad) {
                // Stores the loaded object so the save button finds it on its next click.
                parent.activity.interstitialAd = (d.e.b.a.a.b0.a) ad;
                // EditAdCallback is built on this callback and so can reach the activity through
                // parent.
                parent.activity.interstitialAd.b(new EditAdCallback(this));
            }
        }
    }
}
