/*
 * Supplies a ProvidedValue through a single no-argument getter.
 */
package unnamed;

public interface ValueProvider {
    ProvidedValue getResult();
}
