/*
 * Its static initializer registers through CommonUtils.register a nested chain built inside out.
 * CodecAdapter(1) is wrapped by withCodecField and then tagged 2 by tagCodecField, and that step
 * repeats with tags 3, 4, 5 and 6. That gives six withCodecField calls and five tags, with
 * CodecField.class as the outermost wrap.
 */
package unnamed;

public final class CodecFieldAdapter implements Binder2 {
    public static final CodecFieldAdapter INSTANCE = new CodecFieldAdapter();

    @Override
    public final void bind(Object key, Object holder) {
        if (key == null) {
            Binding binding = (Binding) holder;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        Class<CodecField> first = CodecField.class;
        Class<CodecField> second = CodecField.class;
        Class<CodecField> third = CodecField.class;
        Class<CodecField> fourth = CodecField.class;
        Class<CodecField> fifth = CodecField.class;
        CommonUtils.register(CodecUtils.withCodecField(CodecField.class,
                CodecUtils.tagCodecField(CodecUtils.withCodecField(fifth,
                CodecUtils.tagCodecField(CodecUtils.withCodecField(fourth, CodecUtils.tagCodecField(CodecUtils.withCodecField(third, CodecUtils.tagCodecField(CodecUtils.withCodecField(second, CodecUtils.tagCodecField(CodecUtils.withCodecField(first, new CodecAdapter(1)), 2)), 3)), 4)), 5)), 6)));
    }
}
