/*
 * Any non-null session comes back already failed, carrying an UnsupportedSchemeError with code
 * 6001, and prepare needs no setup.
 */
package unnamed;

import android.os.Looper;

/** Hands out a session only for formats that carry DRM data. */
public final class DrmSessionProvider implements DrmSessionManagerProvider {

  @Override
  public final DrmSession createSession(MediaPeriodInfo info, FormatInfo format) {
    if (format.drmData == null) {
      return null;
    }
    return new DrmSession(new DrmSessionError(new UnsupportedSchemeError(), 6001));
  }

  @Override
  public final int getCryptoType(FormatInfo format) {
    // Uses the same drmData null check as createSession.
    return format.drmData != null ? 1 : 0;
  }

  @Override
  public final void prepare(Looper playbackLooper, PlayerEventListener2 listener) {}
}
