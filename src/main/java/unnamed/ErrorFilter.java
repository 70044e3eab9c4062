/*
 * An AsyncResult that can also say, through accepts, whether a given Throwable should be handled.
 */
package unnamed;

public interface ErrorFilter extends AsyncResult
{
    boolean accepts(final Throwable cause);
}
