// Stand-in for Flutter's StandardMethodCodec (renamed StandardCodec). The engine stand-in passes
// values as they are, so it encodes nothing.
package unnamed;

public final class StandardCodec {
    public static final StandardCodec INSTANCE = new StandardCodec();

    private StandardCodec() {
    }
}
