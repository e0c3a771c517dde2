/*
 * Stand-in for uCrop's crop screen (com.yalantis.ucrop.UCropActivity): with no user interaction it
 * crops the largest centred rectangle of the requested aspect ratio (the whole picture if none is
 * given), writes it to the output URI in the requested format/quality and returns that URI.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    private static final String EXTRA = "com.yalantis.ucrop.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri input = in.getParcelableExtra(EXTRA + "InputUri"), output = in.getParcelableExtra(EXTRA + "OutputUri");
        try {
            Bitmap src;
            try (InputStream is = getContentResolver().openInputStream(input)) {
                src = BitmapFactory.decodeStream(is);
            }
            if (src == null) throw new IllegalArgumentException("cannot decode " + input);
            int w = src.getWidth(), h = src.getHeight(), cw = w, ch = h;
            float rx = in.getFloatExtra(EXTRA + "AspectRatioX", 0), ry = in.getFloatExtra(EXTRA + "AspectRatioY", 0);
            if (rx > 0 && ry > 0) {
                if (w * ry > h * rx) cw = Math.max(1, Math.round(h * rx / ry));
                else ch = Math.max(1, Math.round(w * ry / rx));
            }
            Bitmap out = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
            String format = in.getStringExtra(EXTRA + "CompressionFormatName");
            try (OutputStream os = getContentResolver().openOutputStream(output)) {
                if (!out.compress(format != null ? Bitmap.CompressFormat.valueOf(format) : Bitmap.CompressFormat.JPEG,
                        in.getIntExtra(EXTRA + "CompressionQuality", 90), os)) throw new IOException("cannot write " + output);
            }
            setResult(RESULT_OK, new Intent().putExtra(EXTRA + "OutputUri", output));
        } catch (Exception e) {
            // Any failure gives RESULT_CANCELED with no error extra, unlike uCrop, which returns
            // its own error result code with the exception attached.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
