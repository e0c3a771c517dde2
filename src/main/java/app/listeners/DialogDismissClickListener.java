/*
 * Dialog button handler that closes the AlertDialog captured at construction rather than the
 * DialogInterface passed to onClick, whichever button it is attached to.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;

import world.media.dslr.blur.camera.activities.Activity_Exit;

public class DialogDismissClickListener implements DialogInterface.OnClickListener
{
    public final AlertDialog dialog;

    public DialogDismissClickListener(final Activity_Exit exit, final AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        this.dialog.dismiss();
    }
}
