/*
 * Adds no members, so any implementer is simply a BaseMarker under another type name.
 */
package unnamed;

public interface ChainedMarker extends BaseMarker {
}
