/*
 * Exposes one shared Binder2 instance; loading the class builds a three-level ListEntryKey binder
 * spec.
 */
package unnamed;

public final class ReflectionSpecAdapter10 implements Binder2 {
    public static final ReflectionSpecAdapter10 INSTANCE = new ReflectionSpecAdapter10();

    static {
        // Built inside out: ListBinder(1) is wrapped as a ListEntryKey entry, given index 2,
        // wrapped again, given index 3, and wrapped a last time.
        BinderSpecs.build(
                BinderSpecs.listEntry(ListEntryKey.class, BinderSpecs.withListEntryIndex(
                        BinderSpecs.listEntry(ListEntryKey.class, BinderSpecs.withListEntryIndex(
                                BinderSpecs.listEntry(ListEntryKey.class, new ListBinder(1)), 2)), 3)));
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
