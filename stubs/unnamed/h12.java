// Stand-in for a renamed ML Kit logging encoder (a firebase-encoders ObjectEncoder singleton),
// registered in Limit.registerEncoders.
package unnamed;

public final class h12 {
    public static final h12 a = new h12();
}
