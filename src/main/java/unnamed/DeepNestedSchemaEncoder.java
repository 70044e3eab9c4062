/*
 * Registers a fourteen-level integer-argument chain for RecordMarker when the class loads and
 * exposes one shared instance. The static initializer runs once per class load, and its result
 * goes to ArgumentReader.finish.
 */
package unnamed;

public final class DeepNestedSchemaEncoder implements Binder2 {
    public static final DeepNestedSchemaEncoder INSTANCE = new DeepNestedSchemaEncoder();

    static {
        Class cls = RecordMarker.class;
        Class cls2 = RecordMarker.class;
        Class cls3 = RecordMarker.class;
        Class cls4 = RecordMarker.class;
        Class cls5 = RecordMarker.class;
        Class cls6 = RecordMarker.class;
        Class cls7 = RecordMarker.class;
        Class cls8 = RecordMarker.class;
        Class cls9 = RecordMarker.class;
        Class cls10 = RecordMarker.class;
        Class cls11 = RecordMarker.class;
        Class cls12 = RecordMarker.class;
        Class cls13 = RecordMarker.class;
        // Read from the inside out: attachIntArg(cls, new IntArgFactory(1)) is wrapped by
        // intArgWithTag with 2, then attached again, and so on up to tag 14, for fourteen
        // attachIntArg calls. All thirteen locals and the outermost argument are the same
        // RecordMarker.class, so adding a level means one more attach/tag pair with the next tag
        // number.
        ArgumentReader.finish(ArgumentReader.attachIntArg(RecordMarker.class, ArgumentReader.intArgWithTag(ArgumentReader.attachIntArg(cls13, ArgumentReader.intArgWithTag(ArgumentReader.attachIntArg(cls12, ArgumentReader.intArgWithTag(ArgumentReader.attachIntArg(cls11, ArgumentReader.intArgWithTag(ArgumentReader.attachIntArg(cls10, ArgumentReader.intArgWithTag(ArgumentReader.attachIntArg(cls9, ArgumentReader.intArgWithTag(ArgumentReader.attachIntArg(cls8, ArgumentReader.intArgWithTag(ArgumentReader.attachIntArg(cls7, ArgumentReader.intArgWithTag(ArgumentReader.attachIntArg(cls6, ArgumentReader.intArgWithTag(ArgumentReader.attachIntArg(cls5, ArgumentReader.intArgWithTag(ArgumentReader.attachIntArg(cls4, ArgumentReader.intArgWithTag(ArgumentReader.attachIntArg(cls3, ArgumentReader.intArgWithTag(ArgumentReader.attachIntArg(cls2, ArgumentReader.intArgWithTag(ArgumentReader.attachIntArg(cls, new IntArgFactory(1)), 2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)), 11)), 12)), 13)), 14)));
    }

    @Override // unnamed.Binder2
    public final void encode(Object obj, Object obj2) {
        if (obj == null) {
            ConverterHost converterHost = (ConverterHost) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
