/*
 * Stand-in for RenderScript's blur kernel under Robolectric (a shadow of ScriptIntrinsicBlur, whose
 * native forEach does nothing there): blurs the input allocation's bitmap into the output's with
 * three passes of a separable box blur that together reach the requested radius.
 */
package stubs.robolectric;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RSIllegalArgumentException;
import android.renderscript.ScriptIntrinsicBlur;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Blurs the input allocation's bitmap into the output's in forEach, using the input and radius set
 * before it; three box passes only approximate the Gaussian blur of the platform's
 * ScriptIntrinsicBlur, so pixel values differ slightly.
 */
@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {
    private float radius = 5f;
    private Allocation input;

    @Implementation
    protected void setRadius(float radius) {
        if (radius <= 0 || radius > 25) throw new RSIllegalArgumentException("Radius out of range (0 < r <= 25).");
        this.radius = radius;
    }

    @Implementation
    protected void setInput(Allocation input) {
        this.input = input;
    }

    @Implementation
    protected void forEach(Allocation output) {
        Bitmap in = bitmap(input), out = bitmap(output);
        int w = in.getWidth(), h = in.getHeight();
        if (out.getWidth() != w || out.getHeight() != h) throw new RSIllegalArgumentException("Input and output sizes differ.");
        // Raw ARGB_8888 memory: R,G,B,A bytes, premultiplied; blurring premultiplied values is correct.
        ByteBuffer buf = ByteBuffer.allocate(w * h * 4);
        in.copyPixelsToBuffer(buf);
        byte[] bytes = buf.array();
        int[] a = new int[bytes.length], b = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) a[i] = bytes[i] & 0xff;
        int box = Math.max(1, Math.round(radius / 3));
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(a, b, w, h, box, true);
            boxBlur(b, a, w, h, box, false);
        }
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) a[i];
        buf.rewind();
        out.copyPixelsFromBuffer(buf);
    }

    private static Bitmap bitmap(Allocation allocation) {
        // Only allocations backed by an ARGB_8888 bitmap work here, while the platform kernel also
        // accepts plain U8 and U8_4 allocations.
        Bitmap b = allocation == null ? null : ReflectionHelpers.getField(allocation, "mBitmap");
        if (b == null) throw new RSIllegalArgumentException("Allocation is not set or not backed by a bitmap.");
        if (b.getConfig() != Bitmap.Config.ARGB_8888) throw new RSIllegalArgumentException("Only ARGB_8888 bitmaps are supported.");
        return b;
    }

    /** One box pass of radius r along rows (horizontal) or columns, edges clamped. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int len = horizontal ? w : h, lines = horizontal ? h : w;
        int step = horizontal ? 4 : 4 * w, lineStep = horizontal ? 4 * w : 4, div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int c = 0; c < 4; c++) {
                int sum = 0;
                for (int i = -r; i <= r; i++) sum += src[base + clamp(i, len) * step + c];
                for (int i = 0; i < len; i++) {
                    dst[base + i * step + c] = (sum + r) / div;
                    sum += src[base + clamp(i + r + 1, len) * step + c] - src[base + clamp(i - r, len) * step + c];
                }
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : i >= len ? len - 1 : i;
    }
}
