/*
 * Singleton binder whose class loading builds a FieldMessage property around an IntFieldGetter
 * built with 1, and whose bind always throws.
 */
package unnamed;

public final class TypeRegistrarFieldMessage implements Binder2 {
    public static final TypeRegistrarFieldMessage INSTANCE = new TypeRegistrarFieldMessage();
    static {
        ArgumentReader.build(ArgumentReader.fieldMessageProperty(FieldMessage.class,
            new IntFieldGetter(1)));
    }

    /**
     * A null target throws NullPointerException after the BindContext cast; any other target
     * throws ClassCastException.
     */
    @Override
    public final void bind(Object target, Object converterHost) {
        if (target == null) {
            BindContext context = (BindContext) converterHost;
            throw null;
        }
        throw new ClassCastException();
    }
}
