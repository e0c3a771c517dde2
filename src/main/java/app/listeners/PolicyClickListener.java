/*
 * Click handler on the selection screen that opens PolicyActivity with an explicit intent started
 * from the SelectionActivity it was given.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import world.media.dslr.blur.camera.activities.PolicyActivity;
import world.media.dslr.blur.camera.activities.SelectionActivity;

public class PolicyClickListener implements View.OnClickListener
{
    public final SelectionActivity activity;

    public PolicyClickListener(final SelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        this.activity.startActivity(new Intent(this.activity, PolicyActivity.class));
    }
}
