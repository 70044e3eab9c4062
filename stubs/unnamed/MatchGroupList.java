// Stand-in for kotlin.text.MatcherMatchResult's groupValues: each group's text, "" for a group that did not take part.
package unnamed;

public final class MatchGroupList extends MatchGroups {
    private final RegexMatchResult match;

    public MatchGroupList(RegexMatchResult match) {
        this.match = match;
    }

    @Override
    public int size() {
        return match.matcher.groupCount() + 1;
    }

    @Override
    public Object get(int index) {
        String group = match.matcher.group(index);
        return group != null ? group : "";
    }
}
