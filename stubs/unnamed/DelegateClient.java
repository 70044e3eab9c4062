// Stand-in for the ML Kit client made from a context and the chosen DelegateCreator (renamed DelegateClient).
package unnamed;

import android.content.Context;

public final class DelegateClient {
    public final Context context;
    public final DelegateCreator creator;

    public DelegateClient(Context context, DelegateCreator creator) {
        this.context = context;
        this.creator = creator;
    }
}
