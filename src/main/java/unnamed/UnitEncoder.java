/*
 * Singleton Binder2 whose class initialisation builds, through Wrappers, a chain of Operation
 * entries for Target numbered 1 to 3, then passes it to Registry.finish. encode always ends in an
 * exception: NullPointerException for null input and ClassCastException otherwise.
 */
package unnamed;

public final class UnitEncoder implements Binder2 {
    public static final UnitEncoder INSTANCE = new UnitEncoder();

    static {
        Class<Target> clz = Target.class;
        Class<Target> clz2 = Target.class;
        // Operation 1 is mapped innermost and first, steps 2 and 3 wrap it in turn, and finish
        // gets the outermost map.
        Registry.finish(Wrappers.operationMap(Target.class,
                Wrappers.nextOperation(Wrappers.operationMap(clz2, Wrappers.nextOperation(Wrappers.operationMap(clz, new Operation(1)), 2)), 3)));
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
