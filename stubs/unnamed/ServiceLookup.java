// Stand-in for firebase-components' ComponentContainer (renamed ServiceLookup).
package unnamed;

public interface ServiceLookup {
    Object get(Class type);
}
