/*
 * Turns the string value held by AmfValue into a media item and picks a source factory by variant.
 * Variant 0 yields a DefaultSourceFactory for the context, and any other variant yields an RTSP
 * factory. createMediaSource runs the same steps in both branches, so the variant affects only the
 * factory.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.media3.exoplayer.rtsp.RtspMediaSource$Factory;

import java.util.Collections;
import java.util.List;

public final class MediaSourceFactoryProvider extends AmfValue {
    public final int variant;

    public MediaSourceFactoryProvider(String str, int i) {
        super(str);
        this.variant = i;
    }

    @Override
    public final PlaylistItem createMediaSource() {
        int i = this.variant;
        Object obj = this.value;
        switch (i) {
            case 0: {
                ClippingBuilder clippingBuilder = new ClippingBuilder();
                new ItemConfigBuilder();
                List list = Collections.EMPTY_LIST;
                ImmutableSequence emptySequence = SequenceHolder.EMPTY;
                ItemList itemList = ItemList.EMPTY;
                LiveSettingsBuilder liveSettingsBuilder = new LiveSettingsBuilder();
                RequestInfo requestInfo = RequestInfo.DEFAULT;
                // The value must be a String, which is parsed as a Uri. A non-null result is
                // wrapped with empty lists and the marker -9223372036854775807L (Long.MIN_VALUE +
                // 1). A null parse result leaves the item without a UriHolder.
                Uri parse = Uri.parse((String) obj);
                UriHolder uriHolder = parse != null ? new UriHolder(parse, null, null, list, itemList, -9223372036854775807L) : null;
                // The item gets an empty id string, default clipping and live settings from fresh
                // builders, default metadata and default request info.
                return new PlaylistItem("", new ClippingSettings(clippingBuilder), uriHolder, new LiveSettings(liveSettingsBuilder), ItemMetadata.DEFAULT, requestInfo);
            }
            default: {
                ClippingBuilder clippingBuilder2 = new ClippingBuilder();
                new ItemConfigBuilder();
                List list2 = Collections.EMPTY_LIST;
                ImmutableSequence emptySequence2 = SequenceHolder.EMPTY;
                ItemList itemList2 = ItemList.EMPTY;
                LiveSettingsBuilder liveSettingsBuilder2 = new LiveSettingsBuilder();
                RequestInfo requestInfo2 = RequestInfo.DEFAULT;
                Uri parse2 = Uri.parse((String) obj);
                UriHolder uriHolder2 = parse2 != null ? new UriHolder(parse2, null, null, list2, itemList2, -9223372036854775807L) : null;
                return new PlaylistItem("", new ClippingSettings(clippingBuilder2), uriHolder2, new LiveSettings(liveSettingsBuilder2), ItemMetadata.DEFAULT, requestInfo2);
            }
        }
    }

    @Override
    public final SourceFactory createMediaSourceFactory(Context context) {
        switch (this.variant) {
            case 0:
                return new DefaultSourceFactory(context);
            default:
                return new RtspMediaSource$Factory();
        }
    }
}
