package unnamed;

import android.text.SpannableStringBuilder;

public abstract class SpanUtils {

    // Removes spans of the same type that cover exactly start..end with the same flags, then sets the span.
    public static void applySpanExclusively(SpannableStringBuilder builder, Object span, int start, int end) {
        Object[] existingSpans = builder.getSpans(start, end, span.getClass());
        for (Object existing : existingSpans) {
            int spanStart = builder.getSpanStart(existing);
            int spanEnd = builder.getSpanEnd(existing);
            int spanFlags = builder.getSpanFlags(existing);
            if (spanStart == start && spanEnd == end && spanFlags == 0x21) {
                builder.removeSpan(existing);
            }
        }

        builder.setSpan(span, start, end, 0x21);
    }
}
