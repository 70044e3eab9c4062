/*
 * Holds an immutable major.minor.patch version that can be written to and read from a Parcel in
 * that same order. Versions are ordered component by component, and the no-argument constructor
 * gives -1.-1.-1.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class Version implements Comparable, Parcelable {

    public static final Creator<Version> CREATOR = new VersionCreator(3);

    public final int major;
    public final int minor;
    public final int patch;

    /**
     * Reads the fields in the order writeToParcel writes them, so the two must stay in step.
     */
    public Version(Parcel parcel) {
        this.major = parcel.readInt();
        this.minor = parcel.readInt();
        this.patch = parcel.readInt();
    }

    public Version() {
        this.major = -1;
        this.minor = -1;
        this.patch = -1;
    }

    @Override
    public final int compareTo(Object obj) {
        // The first differing component decides the order by subtraction: 1.4.0 against 1.2.9
        // returns 4 - 2 = 2. Only if all three match is 0 returned.
        Version version2 = (Version) obj;
        int i = this.major;
        int i2 = version2.major;
        if (i == i2) {
            i = this.minor;
            i2 = version2.minor;
            if (i == i2) {
                i = this.patch;
                i2 = version2.patch;
            } else {
                return i - i2;
            }
        } else {
            return i - i2;
        }
        return i - i2;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires exactly the same class, not a subclass.
        if (obj != null && Version.class == obj.getClass()) {
            Version version = (Version) obj;
            return this.major == version.major && this.minor == version.minor && this.patch == version.patch;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Example: 1.2.3 hashes to ((1*31)+2)*31+3 = 1026.
        return (((this.major * 31) + this.minor) * 31) + this.patch;
    }

    @Override
    public final String toString() {
        return this.major + "." + this.minor + "." + this.patch;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.major);
        parcel.writeInt(this.minor);
        parcel.writeInt(this.patch);
    }

    static {
        ConstUtils.keyOf(0);
        ConstUtils.keyOf(1);
        ConstUtils.keyOf(2);
    }
}
