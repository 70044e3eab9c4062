/*
 * Singleton Binder2 whose class initialisation registers a three-step chain of MapEntryKey filters
 * with Registry. encode never returns normally: null input throws NullPointerException, and any
 * other input throws ClassCastException.
 */
package unnamed;

public final class EmptyEncoder implements Binder2 {
    public static final EmptyEncoder INSTANCE = new EmptyEncoder();

    static {
        Class<MapEntryKey> clz = MapEntryKey.class;
        Class<MapEntryKey> clz2 = MapEntryKey.class;
        // Calls run innermost first: Filter 1 is mapped, then steps 2 and 3 wrap it, and finish
        // receives the outermost map.
        Registry.finish(Registry.filterMap(MapEntryKey.class,
                Registry.nextFilter(Registry.filterMap(clz2, Registry.nextFilter(Registry.filterMap(clz, new Filter(1)), 2)), 3)));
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
