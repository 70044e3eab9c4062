// Stand-in for ML Kit GenAI's AICore connection (renamed AiCoreConnection): the service it binds.
package unnamed;

import android.content.ComponentName;

public final class AiCoreConnection {
    public static ComponentName serviceComponent;

    private AiCoreConnection() {
    }
}
