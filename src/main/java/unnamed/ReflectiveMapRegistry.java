/*
 * Loads, in its static block, a binding for MapEntryModel that is nested seven levels deep into
 * Registry; bind ends every call by throwing an exception.
 */
package unnamed;

public final class ReflectiveMapRegistry implements Binder2 {
    public static final ReflectiveMapRegistry INSTANCE = new ReflectiveMapRegistry();

    @Override
    public final void bind(Object obj, Object obj2) {
        if (obj == null) {
            Binding binding = (Binding) obj2;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // The innermost binding uses IntArgFactory(1), and each outer bindType wraps the one
        // before it through nest, with levels 2 up to 7 counted outward.
        Registry.install(Registry.bindType(MapEntryModel.class,
                Registry.nest(Registry.bindType(MapEntryModel.class,
                Registry.nest(Registry.bindType(MapEntryModel.class,
                Registry.nest(Registry.bindType(MapEntryModel.class,
                Registry.nest(Registry.bindType(MapEntryModel.class,
                Registry.nest(Registry.bindType(MapEntryModel.class,
                Registry.nest(Registry.bindType(MapEntryModel.class, new IntArgFactory(1)),
                2)), 3)), 4)), 5)), 6)), 7)));
    }
}
