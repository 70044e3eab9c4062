// Stand-in for the update function of media3's background-thread state holder (renamed StateUpdater).
package unnamed;

public interface StateUpdater {
    Object apply(Object state);
}
