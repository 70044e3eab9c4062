/*
 * A thin LinearLayout.LayoutParams subclass whose three constructors forward unchanged to the
 * superclass: explicit width and height, attributes from XML, or a copy of other layout params.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class LinearLayoutParams extends LinearLayout.LayoutParams
{
    public LinearLayoutParams(final int n, final int n2) {
        super(n, n2);
    }

    public LinearLayoutParams(final Context context, final AttributeSet set) {
        super(context, set);
    }

    public LinearLayoutParams(final ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }
}
