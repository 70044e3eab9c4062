// Stand-in for a renamed ML Kit logging message type, registered with its encoder in
// Limit.registerEncoders (firebase-encoders configuration).
package unnamed;

public final class d43 {
}
