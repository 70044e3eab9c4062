/*
 * Registers a nested holder binding chain for FieldHolder with ArgumentReader during class
 * initialization; the INSTANCE singleton's accept never returns normally.
 */
package unnamed;

public final class FieldHolderRegistration implements Binder2 {
    public static final FieldHolderRegistration INSTANCE = new FieldHolderRegistration();

    static {
        Class<FieldHolder> first = FieldHolder.class;
        Class<FieldHolder> second = FieldHolder.class;
        Class<FieldHolder> third = FieldHolder.class;
        Class<FieldHolder> fourth = FieldHolder.class;
        Class<FieldHolder> fifth = FieldHolder.class;
        // Built inside out: bindHolder wraps IntArgFactory(1), and each tagHolder with tags 2 to 6
        // is followed by another bindHolder, the last one on FieldHolder.class; every layer binds
        // FieldHolder, since first to fifth name that class.
        ArgumentReader.register(
                ArgumentReader.bindHolder(FieldHolder.class,
                        ArgumentReader.tagHolder(
                                ArgumentReader.bindHolder(fifth,
                                        ArgumentReader.tagHolder(
                                                ArgumentReader.bindHolder(fourth,
                                                        ArgumentReader.tagHolder(
                                                                ArgumentReader.bindHolder(third,
                                                                        ArgumentReader.tagHolder(
                                                                                ArgumentReader.bindHolder(second,
                                                                                        ArgumentReader.tagHolder(ArgumentReader.bindHolder(first, new IntArgFactory(1)), 2)),
                                                                                3)),
                                                                4)),
                                                5)),
                                6)));
    }

    @Override
    public final void accept(Object binding, Object package_) {
        // A null binding reaches throw null, a NullPointerException, and any other binding gets
        // ClassCastException.
        if (binding == null) {
            ConverterHost host = (ConverterHost) package_;
            throw null;
        }
        throw new ClassCastException();
    }
}
