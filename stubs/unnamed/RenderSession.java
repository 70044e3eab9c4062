// Stand-in for a library render session (renamed RenderSession): it keeps the newest processed
// result. The processing itself is not done here; the input is kept as it came.
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public class RenderSession {
    public final AtomicReference latest = new AtomicReference();
    public Object settings;

    public Object process(TaggedHolder input, Object settings, int flags) {
        return input;
    }
}
