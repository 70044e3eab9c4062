/*
 * Exposes one shared Binder2 instance; loading the class builds a three-level ValidatedType binder
 * spec.
 */
package unnamed;

public final class ReflectionSpecAdapter1 implements Binder2 {
    public static final ReflectionSpecAdapter1 INSTANCE = new ReflectionSpecAdapter1();

    static {
        // Built inside out: ValidatedTypeBinder(1) is wrapped as a ValidatedType spec, given index
        // 2, wrapped again, given index 3, and wrapped a last time.
        BinderSpecs.build(
                BinderSpecs.validated(ValidatedType.class, BinderSpecs.withValidatedIndex(
                        BinderSpecs.validated(ValidatedType.class, BinderSpecs.withValidatedIndex(
                                BinderSpecs.validated(ValidatedType.class, new ValidatedTypeBinder(1)), 2)), 3)));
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
