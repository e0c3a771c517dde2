/* Stand-in for the mobile-ads SDK's ad listener (AdListener). */
package d.e.b.a.a;

public abstract class c_2 {
    public void p(int position) {
    }
}
