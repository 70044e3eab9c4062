// Stand-in for kotlin.collections.builders.ListBuilder: a list filled, then built read-only.
package unnamed;

import java.util.ArrayList;

public final class ThreadList extends ArrayList {
    private boolean readOnly;

    public ThreadList(int capacity) {
        super(capacity);
    }

    public ThreadList build() {
        readOnly = true;
        return this;
    }

    /**
     * Here addAll and remove(Object) still work after build, whereas Kotlin's ListBuilder rejects
     * every change.
     */
    private void checkWritable() {
        if (readOnly) throw new UnsupportedOperationException();
    }

    @Override
    public boolean add(Object element) {
        checkWritable();
        return super.add(element);
    }

    @Override
    public Object set(int index, Object element) {
        checkWritable();
        return super.set(index, element);
    }

    @Override
    public Object remove(int index) {
        checkWritable();
        return super.remove(index);
    }

    @Override
    public void clear() {
        checkWritable();
        super.clear();
    }
}
