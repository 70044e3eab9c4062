/*
 * Singleton Binder2 whose static block registers ListBinder 1, keyed by ListEntryKey, and finishes
 * the registration. encode never returns normally: it throws NullPointerException for null input
 * and ClassCastException otherwise.
 */
package unnamed;

public final class StaticEncoder implements Binder2 {
    public static final StaticEncoder INSTANCE = new StaticEncoder();

    static {
        Registry.finish(Registry.listBinderMap(ListEntryKey.class, new ListBinder(1)));
    }


    @Override
    public final void encode(Object obj, Object obj2) {
        if (obj == null) {
            EncoderContext context = (EncoderContext) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
