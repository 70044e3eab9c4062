// Stand-in for the call status ML Kit attaches to its log events.
package unnamed;

public final class CallStatus {
}
