/*
 * Click handler that switches the EditActivity gradient picker to horizontal orientation.
 */
package app.listeners;

import android.view.View;

import app.sticker.text.GradientAdapter;
import world.media.dslr.blur.camera.activities.EditActivity;

public class HorizontalOrientationClick implements View.OnClickListener
{
    public final EditActivity activity;
    public final String[] items;

    public HorizontalOrientationClick(EditActivity activity, String[] items)
    {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        activity.gradientOrientation = "Horizontal";
        // Builds a new adapter instead of changing the old one. It keeps the activity's current
        // gradient direction and callback, and swapping it into gradientList makes the list redraw
        // with horizontal gradients.
        activity.gradientAdapter = new GradientAdapter(activity, items, activity.gradientDirection, "Horizontal", false,activity.adapterCallback);
        activity.gradientList.setAdapter(activity.gradientAdapter);
    }
}
