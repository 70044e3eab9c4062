// Stand-in for kotlin.Pair (renamed), as given to od0.b (mapOf).
package unnamed;

public final class zl0 {
    public final Object first;
    public final Object second;

    public zl0(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
