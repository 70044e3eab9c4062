// Stand-in for kotlin.text.Regex (with kotlin.jvm.internal.Ref.ObjectRef merged in): a compiled pattern, find and replace.
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function1;

public final class RegexPattern {
    /** The java.util.regex.Pattern (Regex.nativePattern); null when used as an ObjectRef. */
    public final Object pattern;
    /** Ref.ObjectRef.element, which the call sites name in two ways. */
    public Object value;
    public Object cachedResult;

    /** An ObjectRef. */
    public RegexPattern() {
        this.pattern = null;
    }

    public RegexPattern(String pattern) {
        this.pattern = Pattern.compile(pattern);
    }

    /** Regex.find(input): the first match, or null. */
    public static RegexMatchResult find(RegexPattern regex, CharSequence input) {
        return findFrom((Pattern) regex.pattern, input, 0);
    }

    public static RegexMatchResult matchFirst(RegexPattern regex, CharSequence input) {
        return findFrom((Pattern) regex.pattern, input, 0);
    }

    /** Regex.replace(input, transform): each match replaced by what the transform gives for it. */
    public final String replace(CharSequence input, Function1 transform) {
        RegexMatchResult match = findFrom((Pattern) pattern, input, 0);
        if (match == null) return input.toString();
        int lastStart = 0;
        int length = input.length();
        StringBuilder builder = new StringBuilder(length);
        do {
            Matcher matcher = match.matcher;
            builder.append(input, lastStart, matcher.start());
            builder.append((CharSequence) transform.invoke(match));
            lastStart = matcher.end();
            int next = matcher.end() + (matcher.end() == matcher.start() ? 1 : 0);
            match = next <= length ? findFrom((Pattern) pattern, input, next) : null;
        } while (lastStart < length && match != null);
        if (lastStart < length) builder.append(input, lastStart, length);
        return builder.toString();
    }

    private static RegexMatchResult findFrom(Pattern pattern, CharSequence input, int from) {
        Matcher matcher = pattern.matcher(input);
        return matcher.find(from) ? new RegexMatchResult(matcher, input) : null;
    }
}
