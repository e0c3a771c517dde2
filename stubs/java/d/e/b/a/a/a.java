/* Stand-in for the mobile-ads SDK's ad error (AdError). */
package d.e.b.a.a;

public class a {
    final String message;

    public a(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
