// Stand-in for a GMS task wrapper (renamed TaskWrapper): a kind and the wrapped value.
package unnamed;

public final class TaskWrapper {
    public final int kind;
    public Object value;

    public TaskWrapper(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /** A task for the named component of the context; none is served here, so value stays null. */
    public TaskWrapper(ServiceContext context, String name) {
        this.kind = 0;
    }
}
