// Stand-in for media3's Format (renamed TrackFormat): the sample MIME type and initialization data.
package unnamed;

import java.util.List;

public class TrackFormat {
    public String sampleMimeType;
    public List initializationData;
}
