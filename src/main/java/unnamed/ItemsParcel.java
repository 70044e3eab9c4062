/*
 * A Parcelable with a label and a list. writeToParcel writes the list as field 1 and the label as
 * field 2 inside one object header, which is opened with beginObjectHeader and closed using the
 * position that call returned.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class ItemsParcel extends AbstractParcel {
    public static final Parcelable.Creator<unnamed.ItemsParcel> CREATOR = new ParcelCreator(7);

    public final List items;
    public final String label;

    public ItemsParcel(String label, ArrayList arrayList) {
        this.items = arrayList;
        this.label = label;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int hdr = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeList(parcel, 1, this.items);
        ParcelWriter.writeString(parcel, 2, this.label);
        ParcelWriter.endObjectHeader(parcel, hdr);
    }
}
