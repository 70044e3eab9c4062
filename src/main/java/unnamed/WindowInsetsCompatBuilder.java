/*
 * Builds insets through the platform WindowInsets.Builder, turning each InsetsValue with
 * toPlatform. build runs prepare before reading the builder, then wraps the result and clears its
 * override with applyOverride(null).
 */
package unnamed;

import android.view.WindowInsets;

public class WindowInsetsCompatBuilder extends InsetsBuilderBase
{
    public final WindowInsets.Builder insetsBuilder;
    
    public WindowInsetsCompatBuilder() {
        this.insetsBuilder = new WindowInsets.Builder();
    }
    
    public InsetsWrapper build() {
        // prepare must run before insetsBuilder.build so that its changes appear in the built
        // insets.
        this.prepare();
        final InsetsWrapper insets = InsetsWrapper.wrap(this.insetsBuilder.build(), null);
        insets.impl.applyOverride(null);
        return insets;
    }
    
    public void setStableInsets(final InsetsValue insetsValue) {
        this.insetsBuilder.setStableInsets(insetsValue.toPlatform());
    }
    
    public void setSystemWindowInsets(final InsetsValue insetsValue) {
        this.insetsBuilder.setSystemWindowInsets(insetsValue.toPlatform());
    }
}
