/*
 * A single-method test on any object that returns true or false.
 */
package unnamed;

public interface ObjectPredicate {
    boolean apply(Object obj);
}
