package unnamed;

public final class ListEntrySinkAdapter implements Binder2 {
    public static final ListEntrySinkAdapter INSTANCE = new ListEntrySinkAdapter();

    static {
        // Runs once when the class loads: registers three nested list bindings around
        // ListBinder(1), wrapped with 2 and then 3.
        ArgumentReader.register(ArgumentReader.bindList(ListEntryKey.class, ArgumentReader.wrapList(ArgumentReader.bindList(ListEntryKey.class, ArgumentReader.wrapList(ArgumentReader.bindList(ListEntryKey.class, new ListBinder(1)), 2)), 3)));
    }

    @Override
    public void accept(Object left, Object right) {
        // No value is accepted: null fails with a NullPointerException, anything else with a ClassCastException.
        if (left == null) {
            FieldWriter writer = (FieldWriter) right;
            throw null;
        }
        throw new ClassCastException();
    }
}
