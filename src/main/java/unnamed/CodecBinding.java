/*
 * Registers a three-level chain of links for CodecTarget when the class loads; bind never returns
 * normally.
 */
package unnamed;

public final class CodecBinding implements Binder2 {
    public static final CodecBinding INSTANCE = new CodecBinding();

    static {
        // CodecAdapter(1) is wrapped in links with indices 2 and 3 from the inside out.
        BindingFactory.register(CodecBindingFactory.link(CodecTarget.class,
                CodecBindingFactory.withIndex(CodecBindingFactory.link(CodecTarget.class,
                        CodecBindingFactory.withIndex(CodecBindingFactory.link(CodecTarget.class,
                                new CodecAdapter(1)), 2)), 3)));
    }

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
