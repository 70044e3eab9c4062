// Stand-in for a library function type (renamed ValueFunction), as HubPollingService implements it.
package unnamed;

public interface ValueFunction {
    Object apply(Object o);
}
