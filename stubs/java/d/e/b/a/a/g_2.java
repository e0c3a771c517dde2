/* Stand-in for the mobile-ads SDK's ad size (AdSize); a() is the adaptive banner size for a width in dp. */
package d.e.b.a.a;

import android.content.Context;

public class g_2 {
    final int widthDp;

    private g_2(int widthDp) {
        this.widthDp = widthDp;
    }

    public static g_2 a(Context context, int widthDp) {
        return new g_2(widthDp);
    }
}
