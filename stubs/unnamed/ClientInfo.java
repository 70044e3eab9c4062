// Stand-in for ML Kit's SharedPrefManager: the client's stored settings, which log events carry.
package unnamed;

import android.content.Context;

public final class ClientInfo {
    public final Context context;

    public ClientInfo(Context context) {
        this.context = context;
    }
}
