/*
 * Its static initializer registers through CommonUtils.register a two-level chain: CodecAdapter(1)
 * is wrapped by withCodecField, tagged 2 by tagCodecField, then wrapped once more with
 * CodecField.class.
 */
package unnamed;

public final class CodecFieldPairAdapter implements Binder2 {
    public static final CodecFieldPairAdapter INSTANCE = new CodecFieldPairAdapter();

    @Override
    public final void bind(Object key, Object holder) {
        if (key == null) {
            Binding binding = (Binding) holder;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Class<CodecField> type = CodecField.class;
        CommonUtils.register(CodecUtils.withCodecField(CodecField.class, CodecUtils.tagCodecField(CodecUtils.withCodecField(type, new CodecAdapter(1)), 2)));
    }
}
