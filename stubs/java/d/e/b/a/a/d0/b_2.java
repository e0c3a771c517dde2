/* Stand-in for the mobile-ads SDK's native-ad class, holding its loaded-listener interface (c_2). */
package d.e.b.a.a.d0;

public class b_2 {
    public interface c_2 {
    }
}
