/*
 * TextSticker operation listener that only keeps a reference to the EditActivity and adds no
 * behaviour.
 */
package app.listeners;

import app.sticker.text.TextSticker;
import world.media.dslr.blur.camera.activities.EditActivity;

public class EditViewCallback implements TextSticker.OperationListener
{
    public final EditActivity activity;

    public EditViewCallback(EditActivity activity) {
        this.activity = activity;
    }

}
