/*
 * Stand-in for the mobile-ads SDK's app-open ad (AppOpenAd) and its load callback (a_2): loads at
 * once; showing, as with the interstitial stand-in it builds on, reports shown, then closed.
 */
package d.e.b.a.a.v;

import android.content.Context;

import d.e.b.a.a.f_2;

public class a extends d.e.b.a.a.b0.a {
    /** Load: hands a new ad to the callback at once (an error if there is no unit id). */
    public static void a(Context context, String unitId, f_2 request, int orientation, a_2 loadCallback) {
        if (unitId == null || unitId.isEmpty()) loadCallback.a(new d.e.b.a.a.o("no ad unit id"));
        else loadCallback.b(new a());
    }

    public abstract static class a_2 {
        /** Failed to load. */
        public void a(d.e.b.a.a.o error) {
        }

        /** Loaded: the ad is an {@link a}. */
        public void b(Object ad) {
        }
    }
}
