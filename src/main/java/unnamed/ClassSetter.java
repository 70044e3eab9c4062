package unnamed;

public final class ClassSetter implements Binder2 {

    public static final ClassSetter INSTANCE = new ClassSetter();

    // Always fails: a null target throws NullPointerException, any other target ClassCastException.
    @Override
    public final void set(Object target, Object value) {
        if (target == null) {
            // With a null target, a non-FieldSink value throws ClassCastException here first.
            FieldSink sink = (FieldSink) value;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // The result is discarded. This runs once, at class load.
        ArgumentReader.build(ArgumentReader.bindTag(FieldTag.class, new CodecBinder(1)));
    }
}
