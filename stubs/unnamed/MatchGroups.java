// Stand-in for the List<String> type of kotlin.text.MatchResult.groupValues.
package unnamed;

import java.util.AbstractList;

public abstract class MatchGroups extends AbstractList {
}
