package unnamed;

import java.util.List;
import java.util.Map;

/** One conversation as the home-screen widgets show it: who, the last text, when, and unread. */
public final class PersonEntry {
    public final long id;
    public final String name;
    public final String snippet;
    public final long lastTimeMs;
    public final boolean unread;
    /** The contact's photo (a content Uri), or null. */
    public final String photo;
    /** True for a conversation with one person, not a group. */
    public final boolean onePerson;

    public PersonEntry(long id, String name, String snippet, long lastTimeMs, boolean unread,
                       String photo, boolean onePerson) {
        this.id = id;
        this.name = name;
        this.snippet = snippet;
        this.lastTimeMs = lastTimeMs;
        this.unread = unread;
        this.photo = photo;
        this.onePerson = onePerson;
    }

    /** From a conversation map of ArchiveStore.loadConversations (its id is under ""). */
    public static PersonEntry of(Map chat) {
        List people = (List) chat.get("people");
        Map person = chat.get("group") == null && people != null && people.size() == 1 ? (Map) people.get(0) : null;
        String name = (String) chat.get("name");
        if (name == null && people != null) {
            // Unnamed: the people's names, or their numbers when they are not contacts.
            StringBuilder names = new StringBuilder();
            for (Object p : people) {
                Object shown = ((Map) p).get("name") != null ? ((Map) p).get("name") : ((Map) p).get("address");
                if (shown == null) continue;
                if (names.length() > 0) names.append(", ");
                names.append(shown);
            }
            name = names.toString();
        }
        if (name == null) {
            name = "";
        }
        Object snippet = chat.get("snippet");
        Object date = chat.get("date");
        return new PersonEntry(((Number) chat.get("")).longValue(), name,
                snippet != null ? snippet.toString() : "",
                date instanceof Number ? ((Number) date).longValue() : 0L,
                Boolean.TRUE.equals(chat.get("unread")),
                person != null ? (String) person.get("photo") : null,
                person != null);
    }
}
