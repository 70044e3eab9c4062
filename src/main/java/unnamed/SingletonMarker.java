/*
 * JsonElement with a shared INSTANCE; all SingletonMarker objects are equal and share the class's
 * hash code.
 */
package unnamed;

public final class SingletonMarker extends JsonElement {
    public static final SingletonMarker INSTANCE = new SingletonMarker();

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof SingletonMarker;
    }

    @Override
    public final int hashCode() {
        return SingletonMarker.class.hashCode();
    }
}
