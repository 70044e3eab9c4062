/*
 * Value object for one thread's state: equals compares all seven fields, hashCode folds them in
 * the same order, and toString prints them inside Kept(...).
 */
package unnamed;

import java.util.ArrayList;

public final class KeptThreadState {
    public final ArrayList senders;
    public final boolean hidden;
    public final boolean fresh;
    public final String conv;
    public final boolean incoming;
    public final boolean group;
    public final long thread;

    public KeptThreadState(long thread, boolean fresh, boolean incoming, boolean hidden, String conv, boolean group, ArrayList senders) {
        // Throws NullPointerException when conv is null, before any field is assigned.
        conv.getClass();
        this.thread = thread;
        this.fresh = fresh;
        this.incoming = incoming;
        this.hidden = hidden;
        this.conv = conv;
        this.group = group;
        this.senders = senders;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof KeptThreadState) {
                KeptThreadState keptThreadState = (KeptThreadState) o;
                // senders is compared with ArrayList.equals, so the same elements in a different
                // order are unequal. senders must be non-null here and in hashCode.
                if (this.thread == keptThreadState.thread && this.fresh == keptThreadState.fresh && this.incoming == keptThreadState.incoming && this.hidden == keptThreadState.hidden && Equality.areEqual(this.conv, keptThreadState.conv) && this.group == keptThreadState.group && this.senders.equals(keptThreadState.senders)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Starts from Long.hashCode(thread), then for each later field multiplies the running
        // value by 31 and adds that field's hash; conv's step goes through StringHelpers.hashInto.
        return this.senders.hashCode() + ((Boolean.hashCode(this.group) + StringHelpers.hashInto(this.conv, (Boolean.hashCode(this.hidden) + ((Boolean.hashCode(this.incoming) + ((Boolean.hashCode(this.fresh) + (Long.hashCode(this.thread) * 31)) * 31)) * 31)) * 31, 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Kept(thread=" + this.thread + ", fresh=" + this.fresh + ", incoming=" + this.incoming + ", hidden=" + this.hidden + ", conv=" + this.conv + ", group=" + this.group + ", senders=" + this.senders + ")";
    }
}
