// Stand-in for kotlin.SynchronizedLazyImpl (what lazy { } makes): the value is made once, on the first get.
package unnamed;

public final class Lazy {
    private final Producer initializer;
    private boolean made;
    private Object value;

    public Lazy(Producer initializer) {
        this.initializer = initializer;
    }

    public synchronized Object get() {
        if (!made) {
            value = initializer.produce();
            made = true;
        }
        return value;
    }
}
