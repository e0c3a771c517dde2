/*
 * Reacts to a gradient direction choice by showing or hiding the orientation buttons, recording
 * the chosen direction on the edit activity, and rebuilding the gradient list adapter from the
 * same palette so the swatches are redrawn for that direction.
 */
package app.listeners;

import android.view.View;

import app.sticker.text.GradientAdapter;
import world.media.dslr.blur.camera.activities.EditActivity;
import com.jaredrummler.materialspinner.MaterialSpinner;

public class DirectionSpinnerListener implements MaterialSpinner.OnItemSelectedListener
{
    public final EditActivity activity;
    public final String[] palette;

    public DirectionSpinnerListener(final EditActivity activity, final String[] palette) {
        this.activity = activity;
        this.palette = palette;
    }

    @Override
    public void onItemSelected(final MaterialSpinner spinner, final int position, final long id, final Object item) {
        // Orientation buttons only apply to linear gradients.
        final int visibility = spinner.getText().toString().equalsIgnoreCase("Linear") ? View.VISIBLE : View.GONE;
        this.activity.horizontalButton.setVisibility(visibility);
        this.activity.verticalButton.setVisibility(visibility);
        final EditActivity activity = this.activity;
        // The spinner position indexes activity.directions, so the spinner items must stay in the
        // same order as that array or the wrong direction is stored.
        final String direction = activity.gradientDirection = activity.directions[position];
        activity.gradientAdapter = new GradientAdapter(activity, this.palette, direction, activity.gradientOrientation, false, activity.adapterCallback);
        activity.gradientList.setAdapter(activity.gradientAdapter);
    }
}
