// Stand-in for a shrinker-merged ML Kit class: (context, kind) holds the remote-config cache's
// context; (3, predictor) is the listener that hands a finished config fetch to the predictor.
package unnamed;

import android.content.Context;

public final class ContextHolder implements SuccessCallback {
    public final int kind;
    public final Object target;

    public ContextHolder(Context context, int kind) {
        this.kind = kind;
        this.target = context;
    }

    public ContextHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSuccess(Object result) {
        if (kind == 3) {
            ((SmartReplyPredictor) target).applyAvoidlists();
        }
    }
}
