/*
 * Singleton Binder2 whose class initialization builds, through ArgumentReader, a nested
 * description of ExceptionFieldDescriptor from a CodecBinder(1) wrapped first with tag 2 and then
 * with tag 3.
 */
package unnamed;

public final class ExceptionEncoder implements Binder2 {
    public static final ExceptionEncoder INSTANCE = new ExceptionEncoder();

    static {
        ArgumentReader.build(ArgumentReader.describe(ExceptionFieldDescriptor.class, ArgumentReader.tag(ArgumentReader.describe(ExceptionFieldDescriptor.class, ArgumentReader.tag(ArgumentReader.describe(ExceptionFieldDescriptor.class, new CodecBinder(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        if (obj == null) {
            ConverterHost converterHost = (ConverterHost) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
