package unnamed;

public final class MapEntrySinkAdapter implements Binder2 {
    public static final MapEntrySinkAdapter INSTANCE = new MapEntrySinkAdapter();

    static {
        // Runs once when the class loads: registers three nested map bindings around
        // IntArgFactory(1), wrapped with 2 and then 3.
        ArgumentReader.register(ArgumentReader.bindMap(MapEntryKey.class, ArgumentReader.wrapMap(ArgumentReader.bindMap(MapEntryKey.class, ArgumentReader.wrapMap(ArgumentReader.bindMap(MapEntryKey.class, new IntArgFactory(1)), 2)), 3)));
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
