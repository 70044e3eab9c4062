package unnamed;

import android.content.Context;

/** The application context as a merged holder hands it on, chosen by kind (13: the desk's). */
public final class ContextHandle {
    public final Context context;
    public final int kind;

    public ContextHandle(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }
}
