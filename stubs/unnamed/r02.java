// Stand-in for a renamed ML Kit logging encoder (a firebase-encoders ObjectEncoder singleton),
// registered in Limit.registerEncoders.
package unnamed;

public final class r02 {
    public static final r02 a = new r02();
}
