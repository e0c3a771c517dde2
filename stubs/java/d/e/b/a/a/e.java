/*
 * Stand-in for the mobile-ads SDK's native-ad loader (AdLoader) and its builder (e.a): b = forNativeAd,
 * c = withAdListener, a = build; loading has no ad to hand over, so no listener is called.
 */
package d.e.b.a.a;

import android.content.Context;

public class e {
    public void a(f_2 request) {
    }

    public static class a {
        public a(Context context, String unitId) {
        }

        public a b(d.e.b.a.a.d0.b_2.c_2 nativeAdListener) {
            return this;
        }

        public a c(c_2 adListener) {
            return this;
        }

        public e a() {
            return new e();
        }
    }
}
