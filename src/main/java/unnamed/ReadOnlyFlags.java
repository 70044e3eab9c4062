/*
 * An immutable parcelable record of a version, two boolean flags, a count and a limit.
 * writeToParcel emits the five values as numbered fields through ParcelWriter, and CREATOR
 * supplies the Parcelable factory.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ReadOnlyFlags extends BaseParcelable{
    public static final Parcelable.Creator<ReadOnlyFlags> CREATOR = new FlagsCreator(16);
    public final int version;
    public final boolean flagA;
    public final boolean flagB;
    public final int count;
    public final int limit;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Fields get ids 1 to 5, each followed by one int, with booleans as 1 or 0. The position
        // from beginHeader lets finishHeader close the block, so these two calls must bracket
        // every write.
        int pos = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.version);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.flagA ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.flagB ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 4, 4);
        parcel.writeInt(this.count);
        ParcelWriter.writeHeader(parcel, 5, 4);
        parcel.writeInt(this.limit);
        ParcelWriter.finishHeader(parcel, pos);
    }


    /**
     * The parameter order (version, count, limit, flagA, flagB) differs from the parcel field
     * order, where the flags come second and third.
     */
    public ReadOnlyFlags(int version, int count, int limit, boolean flagA, boolean flagB) {
        this.version = version;
        this.flagA = flagA;
        this.flagB = flagB;
        this.count = count;
        this.limit = limit;
    }
}
