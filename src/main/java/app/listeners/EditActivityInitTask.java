package app.listeners;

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

/**
 * Runs after layout so the sticker area's measured size and position are known; before that they
 * read zero.
 */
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
        final float x = this.activity.stickerArea.getX();
        // Computed but unused, like x above.
        final int n = this.activity.stickerArea.getWidth() / 2;
        // Vertical centre in parent coordinates, e.g. y 100 and height 600 give 400.
        this.activity.areaCenterY = (int)(this.activity.stickerArea.getY() + this.activity.stickerArea.getHeight() / 2);
        final EditActivity activity2 = this.activity;
        // Starts the shadow colour as opaque black.
        activity2.shadowColorPicker.setSelectedColor(-16777216);
        activity2.textInput.addTextChangedListener(new TextChangedListener(activity2));
        activity2.fontSizeSeekBar.setOnSeekChangeListener(new FontSizeSeekListener(activity2));
        activity2.opacitySeekBar.setOnSeekChangeListener(new OpacitySeekListener(activity2));
        activity2.letterSpacingSeekBar.setOnSeekChangeListener(new LetterSpacingSeekListener(activity2));
        activity2.lineSpacingSeekBar.setOnSeekChangeListener(new LineSpacingSeekListener(activity2));
        activity2.paddingLeftSeekBar.setOnSeekChangeListener(new PaddingLeftSeekListener(activity2));
        activity2.paddingRightSeekBar.setOnSeekChangeListener(new PaddingRightSeekListener(activity2));
        // Progress is set before max and min, so the bar may clamp it against its earlier range.
        activity2.shadowSeekBar.setProgress(1.0f);
        activity2.shadowSeekBar.setMax(20.0f);
        activity2.shadowDxSeekBar.setProgress(1.0f);
        activity2.shadowDxSeekBar.setMax(20.0f);
        // Offsets run from -20 to 20, so shadows can fall either side of the text.
        activity2.shadowDxSeekBar.setMin(-20.0f);
        activity2.shadowDySeekBar.setProgress(1.0f);
        activity2.shadowDySeekBar.setMax(20.0f);
        activity2.shadowDySeekBar.setMin(-20.0f);
        activity2.shadowSeekBar.setOnSeekChangeListener(new ShadowSeekListener(activity2));
        activity2.shadowDxSeekBar.setOnSeekChangeListener(new ShadowOffsetSeekListener(activity2));
        // This bar sets the vertical shadow offset, despite the listener's name.
        activity2.shadowDySeekBar.setOnSeekChangeListener(new OutlineSeekListener(activity2));
        activity2.shadowColorPicker.setOnColorChangedListener(new TextColorChangedListener(activity2));
        activity2.fontCategories = new ArrayList<String>(Arrays.asList(activity2.getResources().getStringArray(R.array.font_categories)));
        int i = 0;
        // One tab per category from resources, in array order.
        while (i < activity2.fontCategories.size()) {
            activity2.fontTabs.addTab(activity2.fontTabs.newTab().setText(activity2.fontCategories.get(i)));
            ++i;
        }
        // Starts on the Basic category; FontTabListener rebuilds the adapter when another tab is
        // picked.
        final List<String> fonts = activity2.typefaceProvider.getFontNames("Basic");
        activity2.fontAdapter = new FontAdapter(activity2, "Basic", fonts, Objects.requireNonNull(activity2.typefaceProvider), "Basic 1", activity2.adapterCallback);
        activity2.fontList.setAdapter(activity2.fontAdapter);
        activity2.fontTabs.addOnTabSelectedListener(new FontTabListener(activity2));
        activity2.presetAdapter = new PresetAdapter(activity2, activity2.presets, false, activity2.adapterCallback);
        // Nine columns for presets and gradients, four for shapes, all vertical.
        activity2.presetList.setLayoutManager(new GridLayoutManager(activity2, 9, 1, false));
        activity2.presetList.setAdapter(activity2.presetAdapter);
        activity2.shapeAdapter = new ShapeAdapter(activity2, EditActivity.shapes, false, activity2.adapterCallback);
        activity2.shapeList.setLayoutManager(new GridLayoutManager(activity2, 4, 1, false));
        activity2.shapeList.setAdapter(activity2.shapeAdapter);
        // The same palette array is shared by the adapter, spinner and orientation buttons, so
        // they stay in step.
        final String[] stringArray = activity2.getResources().getStringArray(R.array.gradient_palette);
        activity2.gradientAdapter = new GradientAdapter(activity2, stringArray, activity2.gradientDirection, activity2.gradientOrientation, false, activity2.adapterCallback);
        activity2.gradientList.setLayoutManager(new GridLayoutManager(activity2, 9, 1, false));
        activity2.gradientList.setAdapter(activity2.gradientAdapter);
        activity2.directionSpinner.setItems(activity2.getResources().getStringArray(R.array.directions_menu));
        activity2.directionSpinner.setOnItemSelectedListener(new DirectionSpinnerListener(activity2,stringArray));
        activity2.horizontalButton.setOnClickListener(new HorizontalOrientationClick(activity2,stringArray));
        activity2.verticalButton.setOnClickListener(new VerticalOrientationClick(activity2,stringArray));
    }
}
