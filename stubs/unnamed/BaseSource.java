// Stand-in for media3's BaseDataSource (renamed BaseSource): a data source that may be a network
// one.
package unnamed;

import android.net.Uri;

public abstract class BaseSource {
    public final boolean isNetwork;

    protected BaseSource(boolean isNetwork) {
        this.isNetwork = isNetwork;
    }

    public abstract long open(DataSpec dataSpec);

    public abstract int read(byte[] buffer, int offset, int length);

    public abstract Uri getUri();

    public abstract void close();
}
