// Stand-in for the library task DispatchTask dispatches (renamed QueuedTask).
package unnamed;

public interface QueuedTask {
}
