// Stand-in for media3 DvbParser's SubtitleService. Its composition and ancillary page ids are not
// kept.
package unnamed;

public class SubtitleService {
    public SubtitleService(int subtitlePageId, int ancillaryPageId) {
    }
}
