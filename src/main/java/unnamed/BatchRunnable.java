package unnamed;

import java.util.List;

/**
 * Work on several desk connections at once, off the main thread, chosen by kind. Kind 0: the
 * pairing was removed on the phone, so each of the computer's connections is told "unpaired" and
 * closed.
 */
public final class BatchRunnable implements Runnable {
    public final int kind;
    public final List items;

    public BatchRunnable(int kind, List items) {
        this.kind = kind;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                for (Object item : items) {
                    SecureChannel connection = (SecureChannel) item;
                    connection.sendEvent("unpaired", null);
                    connection.close();
                }
                return;
            default:
                throw new IllegalStateException("No batch of kind " + kind);
        }
    }
}
