// Stand-in for media3's VideoFrameReleaseControl.FrameReleaseInfo (renamed FrameReleaseResult): how
// early a frame is and when to release it.
package unnamed;

public final class FrameReleaseResult {
    public long earlyUs = -9223372036854775807L;
    public long releaseTimeNs = -9223372036854775807L;
}
