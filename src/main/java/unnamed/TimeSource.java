/*
 * Supplies a long time value each time getTime is called.
 */
package unnamed;

public interface TimeSource
{
    long getTime();
}
