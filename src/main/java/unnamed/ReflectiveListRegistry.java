/*
 * Loads, in its static block, a nested list binding for ListEntryModel into Registry; bind itself
 * never returns normally.
 */
package unnamed;

public final class ReflectiveListRegistry implements Binder2 {
    public static final ReflectiveListRegistry INSTANCE = new ReflectiveListRegistry();

    @Override
    public final void bind(Object obj, Object obj2) {
        if (obj == null) {
            Binding binding = (Binding) obj2;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // The inner binding uses IntFieldGetter(1), is nested with 2, and is then bound again to
        // the same class before installing.
        Registry.install(Registry.bindListType(ListEntryModel.class,
                Registry.nestList(Registry.bindListType(ListEntryModel.class, new IntFieldGetter(1)), 2)));
    }
}
