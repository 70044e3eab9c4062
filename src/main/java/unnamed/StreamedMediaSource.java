/*
 * A media source whose chunk location comes from StreamInfo. A positive length yields a DataSpec
 * for that offset and length; otherwise an EmptyStream header is provided, built on a DataSpec at
 * offset 0 with length -1.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;

public final class StreamedMediaSource extends BaseMediaSource {
    public final DataSpec dataSpec;
    public final EmptyStream emptyStream;

    @Override
    public final String getKeyId() {
        return null;
    }

    @Override
    public final StreamHeader getStreamHeader() {
        return this.emptyStream;
    }

    @Override
    public final DataSpec getChunkInfo() {
        return this.dataSpec;
    }

    public StreamedMediaSource(Format format, Defaults defaults, StreamInfo info, ArrayList list) {
        super(format, defaults, info, list);
        Uri.parse(((MediaItem) defaults.get(0)).url);
        long length = info.length;
        // Exactly one of dataSpec and emptyStream is non-null: a length of 0 or less gives no
        // dataSpec, and that in turn creates emptyStream.
        this.dataSpec = length <= 0L ? null : new DataSpec(info.offset, null, length);
        this.emptyStream = this.dataSpec == null ? new EmptyStream(8, new DataSpec(0L, null, -1L)) : null;
    }
}
