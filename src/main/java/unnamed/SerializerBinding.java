/*
 * Registers a nested chain of links for SerializerTarget when the class is first loaded, and
 * provides a bind method that never returns normally.
 */
package unnamed;

public final class SerializerBinding implements Binder2 {
    public static final SerializerBinding INSTANCE = new SerializerBinding();

    static {
        // The innermost SerializerAdapter(1) is wrapped in link and withIndex calls in turn, with
        // indices 2 through 6 from the inside out.
        BindingFactory.register(BindingFactory.link(SerializerTarget.class,
                BindingFactory.withIndex(BindingFactory.link(SerializerTarget.class,
                        BindingFactory.withIndex(BindingFactory.link(SerializerTarget.class,
                                BindingFactory.withIndex(BindingFactory.link(SerializerTarget.class,
                                        BindingFactory.withIndex(BindingFactory.link(SerializerTarget.class,
                                                BindingFactory.withIndex(BindingFactory.link(SerializerTarget.class,
                                                        new SerializerAdapter(1)), 2)), 3)), 4)), 5)), 6)));
    }

    /**
     * A non-null target always ends in ClassCastException; a null target casts input to Parser and
     * then throws a NullPointerException.
     */
    @Override
    public final void bind(Object target, Object input) {
        // Only a null target gets past the cast.
        if (target == null) {
            Parser parser = (Parser) input;
            throw null;
        }
        throw new ClassCastException();
    }
}
