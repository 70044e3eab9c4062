/*
 * Single-method test deciding whether a given View matches a condition.
 */
package unnamed;

import android.view.View;

public interface ViewPredicate {
    boolean test(View view);
}
