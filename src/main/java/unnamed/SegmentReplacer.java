package unnamed;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * MarkdownFormatter's replacements that set text aside as numbered placeholders (kinds 1, 3, 4,
 * 5) and put it back (kind 2).
 */
public final class SegmentReplacer implements Function1 {
    public final int kind;
    public final ArrayList<String> segments;

    public SegmentReplacer(int kind, ArrayList<String> segments) {
        this.kind = kind;
        this.segments = segments;
    }

    @Override
    public Object invoke(Object value) {
        RegexMatchResult match = (RegexMatchResult) value;
        switch (kind) {
            case 1: // code block: its code
            case 3: // inline code: its code
            case 5: // escaped character: the character itself
                return MarkdownFormatter.stashSegment(match.matcher.group(1), segments);
            case 4: // a bare link, as it is
                return MarkdownFormatter.stashSegment(match.matcher.group(), segments);
            case 2: {
                Integer index = StringsKt.toIntOrNull(match.matcher.group(1));
                return index != null && index < segments.size() ? segments.get(index) : match.matcher.group();
            }
            default:
                throw new IllegalStateException("No lambda of kind " + kind);
        }
    }
}
