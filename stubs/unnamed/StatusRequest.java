// Stand-in for ML Kit's event logger of one library. Its events go to Google's logging service,
// which this build does not reach, so publish sends nothing.
package unnamed;

import android.content.Context;

public final class StatusRequest {
    public final Context context;
    public final String name;

    public StatusRequest(Context context, ClientInfo clientInfo, LibraryInfo libraryInfo, String name) {
        this.context = context;
        this.name = name;
    }

    public void publish(Object event) {
    }
}
