/*
 * Singleton Binder2 whose class initialization builds, through BindingFactory and ArgumentReader,
 * a description of EventFieldDescriptor from a CodecAdapter(1) wrapped with tag 2.
 */
package unnamed;

public final class EventEncoder implements Binder2 {
    public static final EventEncoder INSTANCE = new EventEncoder();

    static {
        ArgumentReader.build(BindingFactory.describe(EventFieldDescriptor.class, BindingFactory.tag(BindingFactory.describe(EventFieldDescriptor.class, new CodecAdapter(1)), 2)));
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
