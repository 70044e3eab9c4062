/*
 * Adjusts each media request before the base class sees it. The format comes from overrideFormat
 * or, when that is null, from the request, and it is replaced by the formatOverrides entry under
 * format.key when one exists. A PRIV metadata entry with the transport stream timestamp owner is
 * removed. A new request is built only when the format or metadata changed; otherwise the original
 * request goes to super.
 */
package unnamed;

import java.util.Map;

public final class StreamTimestampStripper extends MediaSourceBase {
    public StreamFormat overrideFormat;
    public final Map formatOverrides;

    public StreamTimestampStripper(Host context, Settings settings, Listener callback, Map map) {
        super(context, settings, callback);
        this.formatOverrides = map;
    }

    @Override
    public MediaRequest adjustRequest(MediaRequest mediaRequest) {
        StreamFormat format = this.overrideFormat;
        if (format == null) {
            format = mediaRequest.format;
        }
        if (format != null) {
            StreamFormat override = (StreamFormat) this.formatOverrides.get(format.key);
            if (override != null) {
                format = override;
            }
        }
        MetadataSet metadataSet = mediaRequest.metadata;
        if (metadataSet != null) {
            // Drop the transport stream timestamp entry; a set that held only it becomes null
            MetadataEntry[] entries = metadataSet.entries;
            int length = entries.length;
            int timestampIndex = -1;
            // Only the first matching entry is found and removed; a second one would stay.
            for (int i = 0; i < length; i++) {
                MetadataEntry metadataEntry = entries[i];
                if (metadataEntry instanceof PrivEntry && "com.apple.streaming.transportStreamTimestamp".equals(((PrivEntry) metadataEntry).owner)) {
                    timestampIndex = i;
                    break;
                }
            }
            if (timestampIndex != -1) {
                MetadataSet stripped = null;
                if (length != 1) {
                    MetadataEntry[] remaining = new MetadataEntry[length - 1];
                    for (int i = 0; i < length; i++) {
                        if (i != timestampIndex) {
                            // Entries after the removed one shift down by one; with length 3 and
                            // the timestamp at 1, index 0 goes to 0 and index 2 to 1.
                            remaining[i < timestampIndex ? i : i - 1] = entries[i];
                        }
                    }
                    stripped = new MetadataSet(remaining);
                }
                metadataSet = stripped;
            }
        }
        // Identity comparison: the same format object and the same metadata object mean nothing
        // was overridden or stripped, so no builder copy is made.
        if (format == mediaRequest.format && metadataSet == mediaRequest.metadata) {
            return super.adjustRequest(mediaRequest);
        }
        MediaRequestBuilder builder = mediaRequest.builder();
        builder.format = format;
        builder.metadata = metadataSet;
        return super.adjustRequest(new MediaRequest(builder));
    }
}
