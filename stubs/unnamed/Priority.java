// Stand-in for com.google.android.datatransport.Priority: how urgently an event is sent.
package unnamed;

public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
