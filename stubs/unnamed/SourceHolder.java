// Stand-in for media3's RTSP RtspMediaPeriod as its track loads reach it (renamed SourceHolder).
package unnamed;

public class SourceHolder {
    public final Ref sourceRef = new Ref();

    public static class Ref {
        public Object state;
    }
}
