/*
 * Listener whose format change callback has an empty body, so these notifications are ignored.
 */
package unnamed;

import android.media.MediaFormat;

public final class NoopRenderListener implements FrameMetadataListener {
    @Override
    public final void onFormatChanged(long eventTime, long mediaTimeMs, FormatInfo format, MediaFormat mediaFormat) {
    }
}
