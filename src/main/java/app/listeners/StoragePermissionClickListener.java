/*
 * Button handler that asks for storage read/write and camera permissions in one request, then
 * closes the activity's permission dialog.
 */
package app.listeners;

import android.Manifest;
import android.view.View;

import androidx.core.app.ActivityCompat;

import world.media.dslr.blur.camera.activities.SelectionActivity;

public class StoragePermissionClickListener implements View.OnClickListener
{
    public final SelectionActivity activity;

    public StoragePermissionClickListener(final SelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // Request code 100 is what the activity's onRequestPermissionsResult gets back for this
        // request.
        ActivityCompat.requestPermissions(this.activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA }, 100);
        this.activity.permissionDialog.dismiss();
    }
}
