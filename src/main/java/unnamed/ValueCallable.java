/*
 * Passes the payload's data field to ResultHolder.success.convert, with kind choosing which
 * request type the payload is cast to.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class ValueCallable implements Callable<Object> {
    public final Object payload;
    public final int kind;
    public ValueCallable(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public Object call() {
        // Kinds 0 to 4 each pick a fixed type, and any other kind falls to ConfigRequest. A
        // payload of a different type throws ClassCastException.
        switch(kind) {
            case 0: return ResultHolder.success.convert(((ScanRequest)payload).data);
            case 1: return ResultHolder.success.convert(((PollRequest)payload).data);
            case 2: return ResultHolder.success.convert(((DataService)payload).data);
            case 3: return ResultHolder.success.convert(((BatchRequest)payload).data);
            case 4: return ResultHolder.success.convert(((StatusRequest)payload).data);
            default: return ResultHolder.success.convert(((ConfigRequest)payload).data);
        }
    }
}
