// Stand-in for the library dispatcher DispatchTask hands its task to (renamed TaskDispatcher).
package unnamed;

public interface TaskDispatcher {
    void dispatch(QueuedTask task);
}
