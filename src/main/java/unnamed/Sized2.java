/*
 * Exposes a single long size value through getSize.
 */
package unnamed;

public interface Sized2 {
   long getSize();
}
