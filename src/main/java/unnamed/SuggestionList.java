/*
 * Holds a list of suggestions along with limit and total values, and renders the suggestions as
 * text through a NamedValueChain.
 */
package unnamed;

import java.util.List;

public final class SuggestionList {
    public final List suggestions;
    public final int limit;
    public final int total;

    /**
     * The default instance has no suggestions but still sets limit to 1 and total to 3.
     */
    public SuggestionList() {
        this.limit = 1;
        this.total = 3;
        ListCursor cursor = ListBase.SHARED_CURSOR;
        this.suggestions = ArrayBackedList.EMPTY;
    }

    public SuggestionList(List list, int limit, int total) {
        this.suggestions = list;
        this.limit = limit;
        this.total = total;
    }

    @Override
    public String toString() {
        NamedValueChain helper = new NamedValueChain(SuggestionList.class.getSimpleName(), 14);
        // toString shows only the suggestions, as an array; limit and total are left out.
        Object[] values = this.suggestions.toArray();
        NamedValueChain entry = new NamedValueChain(10);
        ((NamedValueChain) helper.next).next = entry;
        helper.next = entry;
        entry.value = values;
        entry.name = "suggestions";
        return helper.toString();
    }
}
