package unnamed;

public final class ReflectionSpecAdapter6 implements Binder2 {
    public static final ReflectionSpecAdapter6 INSTANCE = new ReflectionSpecAdapter6();

    static {
        // Runs once at class load; build's result is dropped.
        BinderSpecs.build(BinderSpecs.entry(EntryKey.class, new EntryBinder(1)));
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
