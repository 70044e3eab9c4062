/*
 * Converts each WindowInsets into an InsetsSnapshot and returns the callback's result converted
 * back. Below API 30 it also applies the raw insets to the stored view on every call, and leaves
 * lastInsets unchanged when the snapshot equals it. From API 30 on it records every snapshot.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
    public final View view;
    public final InsetsCallback insetsCallback;
    public InsetsSnapshot lastInsets;

    public WindowInsetsListener(View view, InsetsCallback insetsCallback) {
        this.view = view;
        this.insetsCallback = insetsCallback;
        this.lastInsets = null;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        InsetsSnapshot insets = InsetsSnapshot.of(windowInsets, view);
        if (Build.VERSION.SDK_INT < 30) {
            ViewInsetsHelper.apply(windowInsets, this.view);
            if (insets.equals(this.lastInsets)) {
                return this.insetsCallback.onApplyWindowInsets(view, insets).toWindowInsets();
            }
        }
        this.lastInsets = insets;
        return this.insetsCallback.onApplyWindowInsets(view, insets).toWindowInsets();
    }
}
