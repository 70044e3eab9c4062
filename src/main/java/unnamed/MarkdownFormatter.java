/*
 * Removes Markdown markup from a string in fixed passes. Fenced code, inline code, bare URLs and
 * escaped characters are appended to a list and replaced by placeholders holding their list index.
 * Links and emphasis patterns are rewritten by ByteTransform replacers, and quote markers are
 * deleted. Finally the placeholders are swapped back from the list, so stashed text is untouched
 * by the markup passes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Strips Markdown markup from text. Code, links and escaped characters are
 * set aside as numbered placeholders first and put back at the end.
 */
public abstract class MarkdownFormatter {

    public static final RegexPattern CODE_BLOCK_PATTERN =
            new RegexPattern("```[A-Za-z0-9+#.\\-]*\\n?([\\s\\S]*?)\\n?```");
    public static final RegexPattern LINK_PATTERN =
            new RegexPattern("\\[([^\\[\\]\\n]+)]\\((https?://[^\\s)]+)\\)");

    public static final RegexPattern INLINE_CODE_PATTERN = new RegexPattern("`([^`\\n]+)`");
    public static final RegexPattern AUTOLINK_PATTERN =
            new RegexPattern("(?i)(https?://\\S+|www\\.\\S+)");

    /**
     * The marker must be followed and closed by a non-space character on the same line, so "**
     * a**" is left alone.
     */
    public static final RegexPattern SPOILER_PATTERN = new RegexPattern("\\|\\|(?=\\S)([^\\n]*?\\S)\\|\\|");

    public static final RegexPattern BOLD_STAR_PATTERN = new RegexPattern("\\*\\*(?=\\S)([^\\n]*?\\S)\\*\\*");

    public static final RegexPattern STRIKETHROUGH_PATTERN = new RegexPattern("~~(?=\\S)([^\\n]*?\\S)~~");

    /**
     * The single markers must not touch a letter, digit or another marker on the outside, so 2*3*4
     * and a_b_c are not treated as emphasis.
     */
    public static final RegexPattern ITALIC_STAR_PATTERN =
            new RegexPattern("(?<![\\p{L}\\p{N}*])\\*(?=[^\\s*])([^\\n*]*?[^\\s*])\\*(?![\\p{L}\\p{N}*])");

    public static final RegexPattern ITALIC_UNDERSCORE_PATTERN =
            new RegexPattern("(?<![\\p{L}\\p{N}_])_(?=[^\\s_])([^\\n_]*?[^\\s_])_(?![\\p{L}\\p{N}_])");

    /**
     * Only "> " at a line start followed by non-space text is removed.
     */
    public static final RegexPattern QUOTE_PREFIX_PATTERN = new RegexPattern("(?m)^> (?=\\S)");

    public static final RegexPattern ESCAPED_CHAR_PATTERN = new RegexPattern("\\\\([*_~`|\\[\\]>\\\\])");

    /**
     * The digits between U+E000 and U+E001 are the index into the segments list.
     */
    public static final RegexPattern PLACEHOLDER_PATTERN =
            new RegexPattern("\ue000(\\d+)\ue001");

    public static String stripMarkdown(String text) {
        // Very long text is returned as it is.
        if (text.length() > 20000) return text;
        String out = text;
        boolean hasMarkup = false;
        // Text with no markup character at all is returned unchanged, skipping every regex pass.
        for (int i = 0; i < out.length(); i++) {
            if (TextUtils2.containsChar("*_~`|[>\\", out.charAt(i))) {
                hasMarkup = true;
                break;
            }
        }
        if (!hasMarkup) return out;

        ArrayList<String> segments = new ArrayList<>();
        // Code is stashed before the other passes, so its contents are never rewritten by the
        // emphasis patterns.
        out = CODE_BLOCK_PATTERN.replace(out, new SegmentReplacer(1, segments));
        out = LINK_PATTERN.replace(out, new ByteTransform(6));
        out = INLINE_CODE_PATTERN.replace(out, new SegmentReplacer(3, segments));
        out = AUTOLINK_PATTERN.replace(out, new SegmentReplacer(4, segments));
        out = ESCAPED_CHAR_PATTERN.replace(out, new SegmentReplacer(5, segments));

        out = SPOILER_PATTERN.replace(out, new ByteTransform(7));
        // Running the emphasis passes twice lets markup exposed by the first round be matched in
        // the second.
        for (int i = 0; i < 2; i++) {
            out = BOLD_STAR_PATTERN.replace(out, new ByteTransform(8));
            out = STRIKETHROUGH_PATTERN.replace(out, new ByteTransform(9));
            out = ITALIC_STAR_PATTERN.replace(out, new ByteTransform(10));
            out = ITALIC_UNDERSCORE_PATTERN.replace(out, new ByteTransform(5));
        }
        // Goes straight to the underlying java.util.regex.Pattern to replace each prefix with
        // empty text.
        out = ((Pattern) QUOTE_PREFIX_PATTERN.pattern).matcher(out).replaceAll("");

        // Placeholders may be nested, so they are put back more than once.
        for (int i = 0; i < 3; i++) {
            // Restored text may itself hold a placeholder; three rounds resolve nesting up to
            // three levels.
            out = PLACEHOLDER_PATTERN.replace(out, new SegmentReplacer(2, segments));
        }
        return out;
    }

    /**
     * Returns the new segment's index wrapped in the two private-use delimiters that
     * PLACEHOLDER_PATTERN matches.
     */
    public static final String stashSegment(String segment, ArrayList<String> segments) {
        segments.add(segment);
        return Helpers.wrapIndex(segments.size() - 1, "\ue000", "\ue001");
    }
}
