/*
 * Declares initialize, taking a context, options and a result, plus onResult.
 */
package unnamed;

import android.content.Context;

public interface ConnectionCallbacks {
    void initialize(Context context, Options options, Result result);

    void onResult(Result result);
}
