// Stand-in for media3 DvbParser's SubtitleService: its composition and ancillary page ids.
package unnamed;

public class SubtitleService {
    public final int subtitlePageId;
    public final int ancillaryPageId;

    public SubtitleService(int subtitlePageId, int ancillaryPageId) {
        this.subtitlePageId = subtitlePageId;
        this.ancillaryPageId = ancillaryPageId;
    }
}
