/* Stand-in for the mobile-ads SDK's initialization status (InitializationStatus). */
package d.e.b.a.a.z;

public class b_2 {
}
