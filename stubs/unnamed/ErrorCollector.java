// Stand-in for the error list of an ML Kit request trace (renamed ErrorCollector).
package unnamed;

import java.util.ArrayList;

public final class ErrorCollector {
    public final ArrayList<Object> errors = new ArrayList<>();

    public void record(ErrorCode code) {
        errors.add(code);
    }

    public void recordReason(ErrorReason reason) {
        errors.add(reason);
    }
}
