/*
 * Adds the tapped sticker to EditActivity. It sizes stickerContainer to mainImage, centres it and
 * decodes the sticker file. If the decode works, it wraps the bitmap in an EditableStickerView
 * that fills the container. The new view is recorded in the activity's stickerViews, and the
 * previous currentSticker leaves edit mode. The new view then becomes current and editable, so
 * only one sticker is in edit at a time.
 */
package app.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import app.listeners.EditAdapterCallback;
import app.sticker.view.EditableStickerView;
import world.media.dslr.blur.camera.activities.EditActivity;

public class StickerClickListener implements View.OnClickListener {
    public final StickerAdapter adapter;
    public final int position;

    public StickerClickListener(StickerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        StickerAdapter.OnStickerSelectedListener listener = adapter.listener;
        ArrayList<String> stickerNames = adapter.stickerNames;
        // The cast throws ClassCastException if the listener is not an EditActivity.
        EditActivity activity = (EditActivity) listener;
        int width = activity.mainImage.getWidth();
        int height = activity.mainImage.getHeight();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // The container takes the main image's size and is centred.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The container is resized even when the decode below fails.
        activity.stickerContainer.setLayoutParams(params);
        // decodeFile returns null for a missing or unreadable file, and then nothing is added.
        Bitmap bitmap = BitmapFactory.decodeFile(stickerNames.get(position));
        if (bitmap != null) {
            EditableStickerView stickerView = new EditableStickerView(activity);
            stickerView.setBitmap(bitmap);
            // Operation events from this sticker go to an EditAdapterCallback built with the
            // activity and this view.
            stickerView.setOperationListener(new EditAdapterCallback(activity, stickerView));
            // MATCH_PARENT makes the sticker view cover the whole container.
            RelativeLayout.LayoutParams stickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            activity.stickerContainer.addView(stickerView, stickerParams);
            activity.stickerViews.add(stickerView);
            EditableStickerView currentSticker = activity.currentSticker;
            // currentSticker is null for the first sticker, so there is nothing to take out of
            // edit mode.
            if (currentSticker != null) {
                currentSticker.setInEdit(false);
            }
            activity.currentSticker = stickerView;
            stickerView.setInEdit(true);
        }
    }
}
