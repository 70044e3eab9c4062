/*
 * Stores a target and a kind code when built, then performs one matching step on that target each
 * time it is run as a Runnable.
 */
package unnamed;

/**
 * Runs one of a few deferred actions on an {@link ActionTarget}, chosen by kind.
 */
public final class DeferredAction implements Runnable {
    public final int kind;
    public final ActionTarget target;

    public DeferredAction(ActionTarget target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int opcode = this.kind;
        ActionTarget target = this.target;
        // Kind 0 sets signaled and kind 1 calls refresh. Any other value notifies the listener,
        // but only while the target is not destroyed.
        switch (opcode) {
            case 0:
                target.signaled = true;
                return;
            case 1:
                target.refresh();
                return;
            default:
                if (!target.destroyed) {
                    target.listener.onChanged(target);
                }
                return;
        }
    }
}
