/*
 * Finishes setting up the text editor once the sticker area has been laid out. It reads the area's
 * measured size and vertical centre, wires each seek bar and the shadow colour picker to its
 * listener, fills the font tabs, and builds the font, preset, shape and gradient lists. Every
 * listener and adapter gets the same EditActivity and writes straight back into its public fields.
 * It must run after the activity's views and providers exist and after layout, or the measured
 * sizes read as zero.
 */
package app.listeners;

import android.graphics.Color;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import app.sticker.text.FontAdapter;
import app.sticker.text.GradientAdapter;
import app.sticker.text.PresetAdapter;
import app.sticker.text.ShapeAdapter;
import world.media.dslr.blur.camera.R;
import world.media.dslr.blur.camera.activities.EditActivity;

public class EditActivityInitTask implements Runnable
{
    public final EditActivity activity;

    public EditActivityInitTask(final EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.areaHeight = this.activity.stickerArea.getMeasuredHeight();
        this.activity.areaWidth = this.activity.stickerArea.getMeasuredWidth();
        // The centre is the view's top Y plus half its height; a top of 200 and a height of 600
        // give 500, and the float sum is truncated to int.
        this.activity.areaCenterY = (int)(this.activity.stickerArea.getY() + this.activity.stickerArea.getHeight() / 2);
        activity.shadowColorPicker.setSelectedColor(Color.BLACK);
        activity.textInput.addTextChangedListener(new TextChangedListener(activity));
        activity.fontSizeSeekBar.setOnSeekChangeListener(new FontSizeSeekListener(activity));
        activity.opacitySeekBar.setOnSeekChangeListener(new OpacitySeekListener(activity));
        activity.letterSpacingSeekBar.setOnSeekChangeListener(new LetterSpacingSeekListener(activity));
        activity.lineSpacingSeekBar.setOnSeekChangeListener(new LineSpacingSeekListener(activity));
        activity.paddingLeftSeekBar.setOnSeekChangeListener(new PaddingLeftSeekListener(activity));
        activity.paddingRightSeekBar.setOnSeekChangeListener(new PaddingRightSeekListener(activity));
        // Progress is set before the limits. The radius bar gets only a max of 20, while the two
        // offset bars below get a range of -20 to 20.
        activity.shadowSeekBar.setProgress(1.0f);
        activity.shadowSeekBar.setMax(20.0f);
        activity.shadowDxSeekBar.setProgress(1.0f);
        activity.shadowDxSeekBar.setMax(20.0f);
        activity.shadowDxSeekBar.setMin(-20.0f);
        activity.shadowDySeekBar.setProgress(1.0f);
        activity.shadowDySeekBar.setMax(20.0f);
        activity.shadowDySeekBar.setMin(-20.0f);
        // The vertical offset bar is handled by OutlineSeekListener, which writes shadowDy, and
        // the colour picker listener reads all three bars at once.
        activity.shadowSeekBar.setOnSeekChangeListener(new ShadowSeekListener(activity));
        activity.shadowDxSeekBar.setOnSeekChangeListener(new ShadowOffsetSeekListener(activity));
        activity.shadowDySeekBar.setOnSeekChangeListener(new OutlineSeekListener(activity));
        activity.shadowColorPicker.setOnColorChangedListener(new TextColorChangedListener(activity));
        // Tabs are added in the order of the font_categories array, and FontTabListener later uses
        // each tab's text as the category to look up.
        activity.fontCategories = new ArrayList<String>(Arrays.asList(activity.getResources().getStringArray(R.array.font_categories)));
        int i = 0;
        while (i < activity.fontCategories.size()) {
            activity.fontTabs.addTab(activity.fontTabs.newTab().setText(activity.fontCategories.get(i)));
            ++i;
        }
        // The list starts on the "Basic" category and passes the string "Basic 1" to the adapter,
        // the same value FontTabListener passes on every tab change.
        final List<String> fonts = activity.typefaceProvider.getFontNames("Basic");
        activity.fontAdapter = new FontAdapter(activity, "Basic", fonts, Objects.requireNonNull(activity.typefaceProvider), "Basic 1", activity.adapterCallback);
        activity.fontList.setAdapter(activity.fontAdapter);
        activity.fontTabs.addOnTabSelectedListener(new FontTabListener(activity));
        activity.presetAdapter = new PresetAdapter(activity, activity.presets, false, activity.adapterCallback);
        // Presets and gradients use 9-column vertical grids, and shapes use 4 columns.
        activity.presetList.setLayoutManager(new GridLayoutManager(activity, 9, GridLayoutManager.VERTICAL, false));
        activity.presetList.setAdapter(activity.presetAdapter);
        activity.shapeAdapter = new ShapeAdapter(activity, EditActivity.shapes, false, activity.adapterCallback);
        activity.shapeList.setLayoutManager(new GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false));
        activity.shapeList.setAdapter(activity.shapeAdapter);
        // One palette array is shared by the first gradient adapter and by the direction and
        // orientation handlers, which rebuild the adapter from it.
        final String[] palette = activity.getResources().getStringArray(R.array.gradient_palette);
        activity.gradientAdapter = new GradientAdapter(activity, palette, activity.gradientDirection, activity.gradientOrientation, false, activity.adapterCallback);
        activity.gradientList.setLayoutManager(new GridLayoutManager(activity, 9, GridLayoutManager.VERTICAL, false));
        activity.gradientList.setAdapter(activity.gradientAdapter);
        activity.directionSpinner.setItems(activity.getResources().getStringArray(R.array.directions_menu));
        activity.directionSpinner.setOnItemSelectedListener(new DirectionSpinnerListener(activity,palette));
        activity.horizontalButton.setOnClickListener(new HorizontalOrientationClick(activity,palette));
        activity.verticalButton.setOnClickListener(new VerticalOrientationClick(activity,palette));
    }
}
