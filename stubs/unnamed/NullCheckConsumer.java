// Stand-in for one of media3's merged analytics event lambdas (renamed NullCheckConsumer): its kind.
package unnamed;

public final class NullCheckConsumer {
    public final int kind;

    public NullCheckConsumer(int kind) {
        this.kind = kind;
    }
}
