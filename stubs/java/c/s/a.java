/* Stand-in for the mobile-ads SDK entry point (MobileAds): q = initialize, which completes at once. */
package c.s;

import android.content.Context;

public class a {
    public static void q(Context context, d.e.b.a.a.z.c_2 listener) {
        if (listener != null) listener.a(new d.e.b.a.a.z.b_2());
    }
}
