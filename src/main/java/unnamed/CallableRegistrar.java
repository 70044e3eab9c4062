/*
 * Keeps one shared instance and, when the class is first initialised, registers with
 * ArgumentReader a nested chain of link and slot calls for CallableMessage.
 */
package unnamed;

public final class CallableRegistrar implements Binder2 {
    public static final CallableRegistrar INSTANCE = new CallableRegistrar();

    static {
        // Built inside out: an IntFieldGetter(1) is linked to CallableMessage, then wrapped by
        // withSlot with slots 2, 3, 4 and 5, each followed by another link, five links in all.
        ArgumentReader.register(ArgumentReader.link(CallableMessage.class, ArgumentReader.withSlot(ArgumentReader.link(CallableMessage.class, ArgumentReader.withSlot(ArgumentReader.link(CallableMessage.class, ArgumentReader.withSlot(ArgumentReader.link(CallableMessage.class, ArgumentReader.withSlot(ArgumentReader.link(CallableMessage.class, new IntFieldGetter(1)), 2)), 3)), 4)), 5)));
    }

    @Override // unnamed.Binder2
    public final void bind(Object message, Object host) {
        if (message == null) {
            ConverterHost converterHost = (ConverterHost) host;
            throw null;
        }
        throw new ClassCastException();
    }
}
