/*
 * Exposes one shared Binder2 instance; loading the class builds a four-level MapEntryKey spec
 * around a Filter.
 */
package unnamed;

public final class ReflectionSpecAdapter4 implements Binder2 {
    public static final ReflectionSpecAdapter4 INSTANCE = new ReflectionSpecAdapter4();

    static {
        // Built inside out: Filter(1) is wrapped as a MapEntryKey entry, then each of indices 2, 3
        // and 4 is applied in turn, with another MapEntryKey wrapping after each one.
        BinderSpecs.build(
                BinderSpecs.mapEntry(MapEntryKey.class, BinderSpecs.withMapEntryIndex(
                        BinderSpecs.mapEntry(MapEntryKey.class, BinderSpecs.withMapEntryIndex(
                                BinderSpecs.mapEntry(MapEntryKey.class, BinderSpecs.withMapEntryIndex(
                                        BinderSpecs.mapEntry(MapEntryKey.class, new Filter(1)), 2)), 3)), 4)));
    }

    @Override
    public final void bind(Object bindable, Object binding) {
        // Always fails: a null value after the context cast, anything else as a type mismatch.
        if (bindable == null) {
            BindContext context = (BindContext) binding;
            throw null;
        }
        throw new ClassCastException();
    }
}
