package unnamed;

public final class ReflectionSpecAdapter2 implements Binder2 {
    public static final ReflectionSpecAdapter2 INSTANCE = new ReflectionSpecAdapter2();

    static {
        // Runs once at class load; build's result is dropped.
        BinderSpecs.build(BinderSpecs.listEntry(ListEntryKey.class, new ListBinder(1)));
    }

    @Override
    public final void bind(Object bindable, Object binding) {
        // Always fails: a null value after the context cast, anything else as a type mismatch.
        if (bindable == null) {
            // A binding of another type throws ClassCastException here first.
            BindContext context = (BindContext) binding;
            throw null;
        }
        throw new ClassCastException();
    }
}
