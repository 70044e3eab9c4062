// Stand-in for a firebase component built on the app's Context (renamed ContextComponent).
package unnamed;

import android.content.Context;

public class ContextComponent {
    public final Context context;

    public ContextComponent(Context context) {
        this.context = context;
    }
}
