/* Stand-in for the mobile-ads SDK's interstitial load callback (InterstitialAdLoadCallback). */
package d.e.b.a.a.b0;

public abstract class b_2 {
    /** Failed to load. */
    public void a(d.e.b.a.a.o error) {
    }

    /** Loaded: the ad is a {@link a}. */
    public void b(Object ad) {
    }
}
