/*
 * Registers a single CodecAdapter(1) binding for EncodedField with ArgumentReader on class
 * initialization; the singleton's accept throws on every call, NullPointerException for a null
 * binding and ClassCastException otherwise.
 */
package unnamed;

public final class EncodedFieldRegistration implements Binder2 {
    public static final EncodedFieldRegistration INSTANCE = new EncodedFieldRegistration();

    static {
        ArgumentReader.register(
                BindingFactory.bind(EncodedField.class, new CodecAdapter(1)));
    }

    @Override
    public final void accept(Object binding, Object package_) {
        if (binding == null) {
            ConverterHost host = (ConverterHost) package_;
            throw null;
        }
        throw new ClassCastException();
    }
}
