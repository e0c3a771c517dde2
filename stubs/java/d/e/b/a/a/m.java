/* Stand-in for the mobile-ads SDK's full-screen content callback (FullScreenContentCallback). */
package d.e.b.a.a;

public abstract class m {
    /** Dismissed. */
    public void a() {
    }

    /** Failed to show. */
    public void b(a error) {
    }

    /** Shown. */
    public void c() {
    }
}
