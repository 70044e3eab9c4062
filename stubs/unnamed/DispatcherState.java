// Stand-in for media3's RTSP message channel state (renamed DispatcherState): the sources by
// interleaved channel.
package unnamed;

import android.util.SparseArray;

public class DispatcherState {
    public final Sources sources = new Sources();

    public static class Sources {
        public final SparseArray<Object> map = new SparseArray<>();
    }
}
