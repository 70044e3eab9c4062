/*
 * Pairs a regex Matcher with the text it ran on and builds the group list once, on the first
 * request.
 */
package unnamed;

import java.util.List;
import java.util.regex.Matcher;

/** A java.util.regex.Matcher and its input, with a lazily created group list. */
public final class RegexMatchResult {
    public final Matcher matcher;
    public final CharSequence input;

    public RegexMatchResult(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
    }

    public MatchGroupList groups;

    public final List getGroups() {
        // Reuses the cached list on every later call.
        MatchGroupList groups = this.groups;
        if (null == groups) {
            groups = new MatchGroupList(this);
            this.groups = groups;
        }
        return groups;
    }
}
