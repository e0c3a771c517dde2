/*
 * Records a swatch tap: it stores the colour as the shared border colour, marks the row selected
 * and rebinds all rows so only that row shows the check.
 */
package app.ui.adapter;

import android.view.View;

import app.intents.ImageSourceUtils;

public class ColorClickListener implements View.OnClickListener {
    public final ColorAdapter adapter;
    public final int position;

    public ColorClickListener(ColorAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ImageSourceUtils.borderColor = this.adapter.colors.get(this.position);
        this.adapter.selectedPosition = this.position;
        // A full rebind moves the check off the old row as well as onto the new one.
        this.adapter.notifyDataSetChanged();
    }
}
