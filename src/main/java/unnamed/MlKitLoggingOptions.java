/*
 * A value type with no fields: every instance equals every other, all share one fixed hash code
 * and print the same fixed text, so any instance can stand for another.
 */
package unnamed;

public final class MlKitLoggingOptions {

    @Override
    public final String toString() {
        return "MLKitLoggingOptions{libraryName=common, enableFirelog=true, firelogEventType=1}";
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof MlKitLoggingOptions)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        return -228219804;
    }
}
