/*
 * Single-method interface that produces a value from a Task and may throw any Exception.
 */
package unnamed;

public interface ResultFetcher {
  Object fetch(Task result) throws Exception;
}
