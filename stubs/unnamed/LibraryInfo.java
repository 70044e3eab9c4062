// Stand-in for ML Kit's description of one library (its options) in its log events.
package unnamed;

import android.content.Context;

public final class LibraryInfo {
    public final Context context;
    public final LibraryOptions options;

    public LibraryInfo(Context context, LibraryOptions options) {
        this.context = context;
        this.options = options;
    }
}
