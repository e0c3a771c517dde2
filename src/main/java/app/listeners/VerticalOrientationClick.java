/*
 * Click handler that switches the EditActivity gradient picker to vertical orientation.
 */
package app.listeners;

import android.view.View;

import app.sticker.text.GradientAdapter;
import world.media.dslr.blur.camera.activities.EditActivity;

public class VerticalOrientationClick implements View.OnClickListener
{
    public final EditActivity activity;
    public final String[] items;

    public VerticalOrientationClick(EditActivity activity, String[] items)
    {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(View v)
    {
        activity.gradientOrientation = "Vertical";
        // Builds a new adapter instead of changing the old one. It keeps the activity's current
        // gradient direction and callback, and swapping it into gradientList makes the list redraw
        // with vertical gradients.
        activity.gradientAdapter = new GradientAdapter(activity, items, activity.gradientDirection, "Vertical", false,activity.adapterCallback);
        activity.gradientList.setAdapter(activity.gradientAdapter);
    }
}
