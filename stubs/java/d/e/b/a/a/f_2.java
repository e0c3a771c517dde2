/* Stand-in for the mobile-ads SDK's ad request (AdRequest) and its builder (f_2.a). */
package d.e.b.a.a;

public class f_2 {
    public f_2(a builder) {
    }

    public static class a {
    }
}
