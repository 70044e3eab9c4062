// Stand-in for media3's MediaMetricsListener.PendingFormatUpdate (renamed PendingFormat): a format
// change waiting to be reported to its session.
package unnamed;

public class PendingFormat {
    public PendingFormat(FormatInfo format, int selectionReason, String sessionId, int kind) {
    }
}
