/*
 * Joins List and Countable so one type can be used where both are required.
 */
package unnamed;

import java.util.List;

public interface IndexedCollection extends List, Countable {}
