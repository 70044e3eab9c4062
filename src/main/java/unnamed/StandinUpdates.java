package unnamed;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What threads left out of the conversation list hand on to the thread standing in for them:
 * the newest date and preview, and whether any of them is unread.
 */
public final class StandinUpdates {
    private final HashMap<Long, Object[]> updates;

    public StandinUpdates(int capacity) {
        this.updates = new HashMap<>(capacity);
    }

    public final void add(long thread, long date, String snippet, boolean unread) {
        Object[] update = updates.get(thread);
        if (update == null) {
            updates.put(thread, new Object[] {date, snippet, unread});
            return;
        }
        if (date > (Long) update[0]) {
            update[0] = date;
            update[1] = snippet;
        }
        if (unread) update[2] = Boolean.TRUE;
    }

    /** Applies the updates to the rows they are for; true when a row changed. */
    public final boolean applyTo(List conversations) {
        boolean changed = false;
        for (int index = 0; index < conversations.size(); index++) {
            Map conversation = (Map) conversations.get(index);
            Object[] update = updates.get(conversation.get(""));
            if (update == null) continue;
            LinkedHashMap copy = new LinkedHashMap(conversation);
            Object date = conversation.get("date");
            if (!(date instanceof Long) || (Long) update[0] > (Long) date) {
                copy.put("date", update[0]);
                copy.put("snippet", update[1]);
            }
            if ((Boolean) update[2]) copy.put("unread", Boolean.TRUE);
            if (!copy.equals(conversation)) {
                conversations.set(index, copy);
                changed = true;
            }
        }
        return changed;
    }
}
