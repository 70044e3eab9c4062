/*
 * Registers a deeply nested binding chain for TaggedMessage with ArgumentReader during class
 * initialization, and exposes a singleton whose accept never completes normally.
 */
package unnamed;

public final class TaggedMessageRegistration implements Binder2 {
    public static final TaggedMessageRegistration INSTANCE = new TaggedMessageRegistration();

    static {
        Class<TaggedMessage> first = TaggedMessage.class;
        Class<TaggedMessage> second = TaggedMessage.class;
        Class<TaggedMessage> third = TaggedMessage.class;
        Class<TaggedMessage> fourth = TaggedMessage.class;
        Class<TaggedMessage> fifth = TaggedMessage.class;
        // Read from the inside out: bindMessage wraps IntFieldGetter(1), then tags 2 through 6
        // alternate with further bindMessage calls, and the outermost bindMessage uses
        // TaggedMessage.class; first to fifth all name that same class, so every layer binds the
        // same type.
        ArgumentReader.register(
                ArgumentReader.bindMessage(TaggedMessage.class,
                        ArgumentReader.tagMessage(
                                ArgumentReader.bindMessage(fifth,
                                        ArgumentReader.tagMessage(
                                                ArgumentReader.bindMessage(fourth,
                                                        ArgumentReader.tagMessage(
                                                                ArgumentReader.bindMessage(third,
                                                                        ArgumentReader.tagMessage(
                                                                                ArgumentReader.bindMessage(second,
                                                                                        ArgumentReader.tagMessage(
                                                                                                ArgumentReader.bindMessage(first, new IntFieldGetter(1)),
                                                                                                2)),
                                                                                3)),
                                                                4)),
                                                5)),
                                6)));
    }

    @Override
    public final void accept(Object binding, Object package_) {
        // A null binding casts package_, which can itself throw ClassCastException, then ends in
        // NullPointerException from throw null; any non-null binding throws ClassCastException.
        if (binding == null) {
            ConverterHost host = (ConverterHost) package_;
            throw null;
        }
        throw new ClassCastException();
    }
}
