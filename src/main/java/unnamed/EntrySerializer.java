/*
 * Singleton Binder2 whose static initializer registers a three-level nested EntryField reader with
 * ArgumentReader, indexed 1, 2 and 3 from the innermost outward; bind never returns normally.
 */
package unnamed;

public final class EntrySerializer implements Binder2 {
    public static final EntrySerializer INSTANCE = new EntrySerializer();

    static {
        Class<EntryField> fieldClass = EntryField.class;
        Class<EntryField> nestedFieldClass = EntryField.class;
        ArgumentReader.register(ArgumentReader.forEntry(EntryField.class, ArgumentReader.withEntryIndex(ArgumentReader.forEntry(nestedFieldClass, ArgumentReader.withEntryIndex(ArgumentReader.forEntry(fieldClass, new EntryTag(1)), 2)), 3)));
    }

    @Override
    public final void bind(Object value, Object host) {
        // A null value throws a NullPointerException after the host cast, and any non-null value
        // throws ClassCastException.
        if (value == null) {
            ConverterHost converterHost = (ConverterHost) host;
            throw null;
        }
        throw new ClassCastException();
    }
}
