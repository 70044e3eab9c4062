// Stand-in for a renamed ML Kit logging encoder (a firebase-encoders ObjectEncoder singleton),
// registered in Limit.registerEncoders.
package unnamed;

public final class st1 {
    public static final st1 a = new st1();
}
