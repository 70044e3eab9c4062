// Stand-in for two library tracks under one name: a media3 reader's track outputs
// (SoundPlayerHandler) and an RTSP media track with its data source and index (DispatchTask2).
package unnamed;

public class Track {
    public Object[] outputs = new Object[0];
    public RtpInterleavedSource source;
    public int index;

    public RtpInterleavedSource getSource() {
        return source;
    }

    public int getIndex() {
        return index;
    }
}
