// Stand-in for a renamed ML Kit logging encoder (a firebase-encoders ObjectEncoder singleton),
// registered in Limit.registerEncoders.
package unnamed;

public final class w22 {
    public static final w22 a = new w22();
}
