package unnamed;

import java.util.concurrent.ThreadFactory;

/** Kind 0: the thread that opens and closes the UI's PCM stream (AudioRouteHelper.executor). */
public final class AudioThreadFactory implements ThreadFactory {
    public final int kind;

    public AudioThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (kind) {
            case 0:
                return new Thread(runnable, "ghost-audio");
            default:
                throw new IllegalStateException("No thread factory of kind " + kind);
        }
    }
}
