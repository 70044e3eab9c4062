/*
 * Holds a shared singleton Binder2 whose set method never stores a value. The class initializer
 * assembles a two-layer key binding through ArgumentReader when the class is first loaded.
 */
package unnamed;

public final class SingleSetter implements Binder2 {

    public static final SingleSetter INSTANCE = new SingleSetter();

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
        // Built from the inside out: IntArgFactory(1) is bound to MapEntryKey, tagged with key 2,
        // then bound to MapEntryKey again.
        ArgumentReader.build(ArgumentReader.bindKey(MapEntryKey.class, ArgumentReader.withKeyTag(ArgumentReader.bindKey(MapEntryKey.class, new IntArgFactory(1)), 2)));
    }
}
