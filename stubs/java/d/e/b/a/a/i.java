/* Stand-in for the mobile-ads SDK's banner view (AdView): an empty view that loads nothing. */
package d.e.b.a.a;

import android.content.Context;
import android.view.View;

public class i extends View {
    private String unitId;
    private g_2 size;

    public i(Context context) {
        super(context);
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdSize(g_2 size) {
        this.size = size;
    }

    /** Nothing is ever loaded, so the banner takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /** Load: the size and unit must be set first; there is never anything to show. */
    public void a(f_2 request) {
        if (unitId == null || size == null) throw new IllegalStateException("ad size and unit id must be set before loading");
    }
}
