/*
 * Converts an arbitrary object to a ListenableFuture, or fails with an exception (Guava's
 * AsyncFunction, as the bundled libraries call it).
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

public interface Converter {
    ListenableFuture convert(Object data) throws Exception;
}
