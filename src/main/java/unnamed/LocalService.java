package unnamed;

/**
 * The desk's lazily made local service (MultiSourceProvider 2), on the desk's application
 * context. shared is the class's own instance lock, touched before one is made.
 */
public final class LocalService {
    public static final Object shared = new Object();

    public final ContextHandle handle;

    public LocalService(ContextHandle handle) {
        this.handle = handle;
    }
}
