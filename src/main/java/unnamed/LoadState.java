/*
 * Holds two shared named marker constants, NONE and PENDING, each built with 5.
 */
package unnamed;

public abstract class LoadState {
    public static final NamedMarker NONE = new NamedMarker("NONE", 5);
    public static final NamedMarker PENDING = new NamedMarker("PENDING", 5);
}
