// Stand-in for ML Kit's remote-config fetch. The config service is not reached from this build,
// so the fetch fails, and the libraries keep their defaults.
package unnamed;

import java.io.IOException;
import java.util.Date;

public final class FetchTask implements Runnable {
    public final TaskCompletionSource source;
    public final int kind;

    public FetchTask(RemoteConfigClient client, Date date, RemoteConfigSettings settings, TaskCompletionSource source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public void run() {
        source.task.setException(new IOException("Remote config service is not available"));
    }
}
