/* Stand-in for the mobile-ads SDK's initialization-complete listener (OnInitializationCompleteListener). */
package d.e.b.a.a.z;

public interface c_2 {
    void a(b_2 status);
}
