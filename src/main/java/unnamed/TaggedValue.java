package unnamed;

// Passes an int tag and an arbitrary value on to the superclass.
public final class TaggedValue extends OnDeviceTranslatorTask {

    /**
     * No checks here, so any tag and null values reach the superclass.
     */
    public TaggedValue(int tag, Object value) {
        super(tag, value);
    }

}
