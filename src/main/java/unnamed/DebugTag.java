/*
 * Wraps one label string; ZERO is 0 written in base 36, which is "0".
 */
package unnamed;

public final class DebugTag
{
    public static final String ZERO;
    public final String label;

    public DebugTag(final String label) {
        this.label = label;
    }

    static {
        final String defaultLabel = ConstUtils.DEFAULT_LABEL;
        ZERO = Integer.toString(0, 36);
    }
}
