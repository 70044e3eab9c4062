// Stand-in for a renamed ML Kit logging encoder (a firebase-encoders ObjectEncoder singleton),
// registered in Limit.registerEncoders.
package unnamed;

public final class iw1 {
    public static final iw1 a = new iw1();
}
