/*
 * Handles a tap on a bokeh row. Position 0 clears the overlay to a no-effect drawable. Any other
 * position sizes the overlay to the main image, centres it and loads the matching effect into it.
 * The code reads the activity's views and effect array directly, so the adapter's listener must be
 * an EditActivity whose mainImage has already been laid out.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import world.media.dslr.blur.camera.R;
import world.media.dslr.blur.camera.activities.EditActivity;

public class BokehClickListener implements View.OnClickListener {
    public final BokehAdapter adapter;
    public final int position;

    public BokehClickListener(BokehAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Toast.makeText(this.adapter.context, "pos" + this.position, Toast.LENGTH_SHORT);
        System.out.println("pos==>>" + this.position);
        BokehAdapter.OnBokehSelectedListener listener = this.adapter.listener;
        // The cast throws ClassCastException if the listener is not an EditActivity.
        EditActivity activity = (EditActivity) listener;
        if (this.position == 0) {
            activity.bokehView.setImageDrawable(activity.getResources().getDrawable(R.drawable.no_effetc));
        } else {
            // Width and height are zero if mainImage has not been laid out yet.
            int width = activity.mainImage.getWidth();
            int height = activity.mainImage.getHeight();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            // The overlay takes the main image's size and is centred.
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            activity.bokehView.setLayoutParams(params);
            // Reads bokehEffects at the adapter row, so that array must line up with the adapter's
            // effectIds.
            Glide.with(activity).load(activity.bokehEffects[this.position]).into(activity.bokehView);
        }
    }
}
