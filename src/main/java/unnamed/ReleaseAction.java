package unnamed;

/**
 * Releases the parts of a message target, one after the other.
 */
public final class ReleaseAction implements BooleanReceiver {
    public final MessageTarget ref;

    public ReleaseAction(MessageTarget ref) {
        this.ref = ref;
    }

    @Override
    public void dispose() {
        // Parts are closed in this order; if one call throws, the parts after it are not released.
        ref.sink.close();
        ref.source.close();
        ref.player.dispose();
        ref.buffer.close();
    }
}
