/*
 * Implements StickerCallback only by holding an EditActivity and an EditableStickerView; it
 * declares no method bodies of its own.
 */
package app.listeners;

import world.media.dslr.blur.camera.activities.EditActivity;
import app.sticker.view.EditableStickerView;

public class EditAdapterCallback implements EditableStickerView.StickerCallback {
    public final EditActivity activity;
    public final EditableStickerView adapter;

    public EditAdapterCallback(EditActivity editActivity, EditableStickerView editableStickerView) {
        this.activity = editActivity;
        this.adapter = editableStickerView;
    }
}
