/*
 * Parcelable record of one DRM scheme entry: a UUID, an optional MIME type, a required license URL
 * and a byte payload. The parcel constructor reads fields in the exact order writeToParcel writes
 * them, with the UUID split into two longs. Equality compares all four fields, the payload by
 * content, and the hash is computed lazily and then cached.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

public final class DrmSchemeEntry implements Parcelable {
    public static final Parcelable.Creator<DrmSchemeEntry> CREATOR = new ParcelCreators(1);
    public final UUID uuid;
    public final String mimeType;
    public final String licenseUrl;
    public final byte[] data;
    /**
     * Zero means not yet computed, so an entry whose real hash is zero recomputes it on every
     * call.
     */
    public int hashCache;

    public DrmSchemeEntry(UUID uuid, String mimeType, String licenseUrl, byte[] data) {
        this.uuid = Objects.requireNonNull(uuid);
        this.mimeType = mimeType;
        // The UUID and license URL must be non-null, and the license URL is normalized through
        // MimeTypeUtil before it is stored.
        this.licenseUrl = MimeTypeUtil.normalize(Objects.requireNonNull(licenseUrl));
        this.data = data;
    }

    /**
     * Reads the most and then the least significant UUID bits, then the MIME type, license and
     * payload; a change to this order must be matched in writeToParcel.
     */
    public DrmSchemeEntry(Parcel in) {
        this.uuid = new UUID(in.readLong(), in.readLong());
        this.mimeType = in.readString();
        String license = in.readString();
        String text = ConstUtils.TEXT;
        this.licenseUrl = license;
        this.data = in.createByteArray();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DrmSchemeEntry)) {
            return false;
        } else if (obj == this) {
            return true;
        } else {
            DrmSchemeEntry schemeData = (DrmSchemeEntry) obj;
            return Objects.equals(this.mimeType, schemeData.mimeType)
                      && Objects.equals(this.licenseUrl, schemeData.licenseUrl)
                      && Objects.equals(this.uuid, schemeData.uuid)
                      && Arrays.equals(this.data, schemeData.data);
        }
    }

    @Override
    public int hashCode() {
        if (this.hashCache == 0) {
            // Folds in the UUID, then the MIME type with null counting as 0, then the license URL
            // through hashStep, multiplying by 31 between steps, and adds the payload's content
            // hash.
            int hashCode = this.uuid.hashCode() * 31;
            String str = this.mimeType;
            int partial = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
            this.hashCache =
                    Arrays.hashCode(this.data)
                            + ConcatUtils.hashStep(this.licenseUrl, partial, 31);
        }

        return this.hashCache;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor, or entries are rebuilt with
        // swapped or shifted values.
        dest.writeLong(this.uuid.getMostSignificantBits());
        dest.writeLong(this.uuid.getLeastSignificantBits());
        dest.writeString(this.mimeType);
        dest.writeString(this.licenseUrl);
        dest.writeByteArray(this.data);
    }
}
