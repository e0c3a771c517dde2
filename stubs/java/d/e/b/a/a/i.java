/* Stand-in for the mobile-ads SDK's banner view (AdView): an empty view that loads nothing. */
package d.e.b.a.a;

import android.content.Context;
import android.view.View;

public class i extends View {
    public i(Context context) {
        super(context);
    }

    public void setAdUnitId(String unitId) {
    }

    public void setAdSize(g_2 size) {
    }

    /** Nothing is ever loaded, so the banner takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /** Load: there is never anything to show. */
    public void a(f_2 request) {
    }
}
