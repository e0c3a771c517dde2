/* Stand-in for the mobile-ads SDK's load error (LoadAdError). */
package d.e.b.a.a;

public class o extends a {
    public o(String message) {
        super(message);
    }
}
