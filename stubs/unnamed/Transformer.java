// Stand-in for firebase-components' ComponentFactory (renamed Transformer): makes a component from a
// container.
package unnamed;

public interface Transformer {
    Object create(ServiceLookup lookup);
}
