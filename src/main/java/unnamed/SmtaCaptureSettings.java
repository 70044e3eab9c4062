/*
 * An immutable metadata value pairing a capture frame rate with a temporal layer count, compared
 * field by field.
 */
package unnamed;

public final class SmtaCaptureSettings implements MetadataEntry {
    public final float captureFrameRate;
    public final int temporalLayerCount;

    public SmtaCaptureSettings(float captureFrameRate, int temporalLayerCount) {
        this.captureFrameRate = captureFrameRate;
        this.temporalLayerCount = temporalLayerCount;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || SmtaCaptureSettings.class != obj.getClass()) {
            return false;
        }
        SmtaCaptureSettings smtaCaptureSettings = (SmtaCaptureSettings) obj;
        // Rates are compared with ==, so two distinct instances with NaN rates are never equal.
        return this.captureFrameRate == smtaCaptureSettings.captureFrameRate && this.temporalLayerCount == smtaCaptureSettings.temporalLayerCount;
    }

    @Override
    public final int hashCode() {
        // Seeds with 17 * 31 = 527, so rate 30f with 2 layers hashes to (Float.hashCode(30f) +
        // 527) * 31 + 2.
        return ((Float.valueOf(this.captureFrameRate).hashCode() + 527) * 31) + this.temporalLayerCount;
    }

    @Override
    public final String toString() {
        // The layer count is printed under the label svcTemporalLayerCount.
        return "smta: captureFrameRate=" + this.captureFrameRate + ", svcTemporalLayerCount=" + this.temporalLayerCount;
    }
}
