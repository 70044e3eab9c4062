/*
 * Holds a shared singleton Binder2 whose set method never stores a value. The class initializer
 * assembles a nested binding description through BindingFactory and ArgumentReader when the class
 * is first loaded.
 */
package unnamed;

public final class ChainedSetterB implements Binder2 {

    public static final ChainedSetterB INSTANCE = new ChainedSetterB();

    // Always fails: a null target throws NullPointerException, any other target ClassCastException.
    @Override
    public final void set(Object target, Object value) {
        if (target == null) {
            FieldSink sink = (FieldSink) value;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Built from the inside out: CodecAdapter(1) is bound to ProtoFieldTag, then tags 2, 3 and
        // 4 are applied in turn, each followed by another ProtoFieldTag binding. That gives four
        // binding layers.
        ArgumentReader.build(BindingFactory.bind(ProtoFieldTag.class, BindingFactory.withTag(BindingFactory.bind(ProtoFieldTag.class, BindingFactory.withTag(BindingFactory.bind(ProtoFieldTag.class, BindingFactory.withTag(BindingFactory.bind(ProtoFieldTag.class, new CodecAdapter(1)), 2)), 3)), 4)));
    }
}
