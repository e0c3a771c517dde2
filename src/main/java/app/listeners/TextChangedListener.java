/*
 * Keeps the edited text sticker's text in step with the text field, using only the after-change
 * callback.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import world.media.dslr.blur.camera.activities.EditActivity;

/**
 * Typed text goes straight to the sticker being edited.
 */
public class TextChangedListener implements TextWatcher {
    public final EditActivity activity;

    public TextChangedListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every change replaces the sticker's whole text with the field's full content;
        // textSticker must already be set through editTextSticker.
        activity.textSticker.setText(s.toString());
    }
}
