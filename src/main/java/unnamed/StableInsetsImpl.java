/*
 * Window insets wrapper that computes the stable insets from platformInsets on first request and
 * caches them. The consume methods wrap the platform's consumed WindowInsets back into
 * InsetsCompat, passing null as the second argument.
 */
package unnamed;

import android.view.WindowInsets;

public abstract class StableInsetsImpl extends WindowInsetsCompatBase {
    public InsetValues stableInsets;

    public StableInsetsImpl(InsetsCompat insetsCompat, WindowInsets windowInsets) {
        super(insetsCompat, windowInsets);
        // Null means the insets are not computed yet; getStableInsets fills this once.
        this.stableInsets = null;
    }

    @Override
    public final InsetValues getStableInsets() {
        InsetValues insets = this.stableInsets;
        if (insets == null) {
            insets = InsetValues.of(
                this.platformInsets.getStableInsetLeft(),
                this.platformInsets.getStableInsetTop(),
                this.platformInsets.getStableInsetRight(),
                this.platformInsets.getStableInsetBottom()
            );
            // Caching means every later call returns this same InsetValues object.
            this.stableInsets = insets;
        }
        return insets;
    }

    @Override
    public InsetsCompat consumeSystemWindowInsets() {
        return InsetsCompat.toInsetsCompat(this.platformInsets.consumeSystemWindowInsets(), null);
    }

    @Override
    public boolean isConsumed() {
        return this.platformInsets.isConsumed();
    }

    @Override
    public InsetsCompat consumeStableInsets() {
        return InsetsCompat.toInsetsCompat(this.platformInsets.consumeStableInsets(), null);
    }
}
