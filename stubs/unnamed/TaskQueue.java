// Stand-in for the pending-call queue a GMS API client keeps (renamed TaskQueue).
package unnamed;

import java.util.ArrayList;

public final class TaskQueue {
    public final ArrayList pending = new ArrayList();
}
