/*
 * Keeps timed cues in a list sorted by start time and answers queries about a playback time. The
 * queries are which cue texts are active, when the next start or end happens, and how far finished
 * cues reach. add inserts each cue in order. The other methods rely on that order to stop scanning
 * at the first cue that starts after the queried time. CUE_ORDERING is built once from a START key
 * and an END key, and it decides the order of the returned texts.
 */
package unnamed;

import java.util.ArrayList;

public final class EventTimeline implements Timeline {

    // Ordering applied to the active cues before their contents are returned
    public static final CueOrdering CUE_ORDERING;

    /**
     * Cues are kept sorted by startTime in ascending order, and cues with equal starts stay in
     * insertion order; every query method depends on this order.
     */
    public final ArrayList events;

    static {
        // Two keyed orderings are built, one on the START key and one on the END key, and they are
        // combined into CUE_ORDERING.
        CueKeys primaryKey = CueKeys.START;
        Preconditions2 primaryGetter = new Preconditions2(9);
        KeyedOrdering primary = new KeyedOrdering(primaryGetter, primaryKey);
        CueKeys secondaryKey = CueKeys.END;
        Preconditions2 secondaryGetter = new Preconditions2(10);
        KeyedOrdering secondary = new KeyedOrdering(secondaryGetter, secondaryKey);
        CUE_ORDERING = new CueOrdering(primary, secondary);
    }

    public EventTimeline() {
        this.events = new ArrayList();
    }

    @Override
    public final Defaults getCues(long time) {
        ArrayList events = this.events;
        // If the list is empty, or the time falls before the first start, the shared empty list is
        // returned.
        if (!events.isEmpty()) {
            int index = 0;
            if (time >= ((Cue) events.get(0)).startTime) {
                ArrayList active = new ArrayList();
                for (int i = 0; i < events.size(); i++) {
                    Cue cue = (Cue) events.get(i);
                    // A cue is active on the half-open range from startTime up to but not
                    // including endTime; at time 5, a cue spanning 2..5 is excluded while one
                    // spanning 5..8 is included.
                    if (time >= cue.startTime && time < cue.endTime) {
                        active.add(cue);
                    }
                    // Because the list is sorted by start, the first cue starting after time ends
                    // the scan, since no later cue can be active.
                    if (time < cue.startTime) {
                        break;
                    }
                }
                // The active cues are re-sorted with CUE_ORDERING, and only their text is copied
                // into the returned list.
                Locale2 sorted = Defaults.sortedCopy(CUE_ORDERING, active);
                ListBuilder builder = Defaults.builder();
                for (; index < sorted.size; index++) {
                    builder.add(((Cue) sorted.get(index)).text);
                }
                return builder.build();
            }
        }
        ListCursor emptyCursor = Defaults.EMPTY_CURSOR;
        return Locale2.EMPTY;
    }

    @Override
    public final long getNextEventTimeAfter(long time) {
        // Scans the cues in order and tracks two values: the smallest end among cues active at
        // time, and the start of the first cue that begins after time. For example, cues 0..10 and
        // 4..6 at time 5 give min(10, 6) = 6, and a further cue starting at 7 leaves it at 6.
        int index = 0;
        // -9223372036854775807L marks a time that is not set
        long next = -9223372036854775807L;
        while (true) {
            ArrayList events = this.events;
            if (index >= events.size()) {
                break;
            }
            long start = ((Cue) events.get(index)).startTime;
            long end = ((Cue) events.get(index)).endTime;
            if (time >= start) {
                if (time < end) {
                    if (next == -9223372036854775807L) {
                        next = end;
                    } else {
                        next = Math.min(next, end);
                    }
                }
                index++;
                continue;
            }
            if (next == -9223372036854775807L) {
                next = start;
            } else {
                next = Math.min(next, start);
            }
            // Only the first future start matters, because later cues start no earlier.
            break;
        }
        if (next != -9223372036854775807L) {
            return next;
        }
        // Long.MIN_VALUE, not the unset marker, is what signals that no event follows time.
        return Long.MIN_VALUE;
    }

    @Override
    public final boolean add(Cue cue, long time) {
        long start = cue.startTime;
        // Both the start and the duration must be set, otherwise Guard.check receives false.
        Guard.check(start != -9223372036854775807L);
        Guard.check(cue.duration != -9223372036854775807L);
        boolean active;
        // The return value reports whether the new cue is already active at time, using the same
        // half-open range as getCues.
        if (start <= time && time < cue.endTime) {
            active = true;
        } else {
            active = false;
        }
        ArrayList events = this.events;
        // Keep the list sorted by start time, inserting after cues that start at the same time
        for (int i = events.size() - 1; i >= 0; i--) {
            if (start >= ((Cue) events.get(i)).startTime) {
                events.add(i + 1, cue);
                return active;
            }
        }
        // Reached only when the list is empty or when the cue starts before every stored cue.
        events.add(0, cue);
        return active;
    }

    /**
     * Starts from the first cue's start and returns the latest cue end at or before time, or the
     * latest start at or before time for a cue still running. For example, cues 0..3 and 2..10 at
     * time 5 give max(3, 2) = 3.
     */
    @Override
    public final long getEndOfEventsBefore(long time) {
        ArrayList events = this.events;
        if (!events.isEmpty()) {
            int index = 0;
            if (time >= ((Cue) events.get(0)).startTime) {
                long result = ((Cue) events.get(0)).startTime;
                for (; index < events.size(); index++) {
                    long start = ((Cue) events.get(index)).startTime;
                    long end = ((Cue) events.get(index)).endTime;
                    if (end <= time) {
                        result = Math.max(result, end);
                    } else {
                        // A cue starting after time ends the scan, since no later cue starts
                        // earlier.
                        if (start > time) {
                            return result;
                        }
                        result = Math.max(result, start);
                    }
                }
                return result;
            }
        }
        // The unset marker is returned when no cue starts at or before time.
        return -9223372036854775807L;
    }

    @Override
    public final void removeEventsBefore(long time) {
        int index = 0;
        while (true) {
            ArrayList events = this.events;
            if (index >= events.size()) {
                return;
            }
            long start = ((Cue) events.get(index)).startTime;
            // Only cues whose end lies strictly before time are dropped; a cue ending exactly at
            // time is kept.
            if (time > start && time > ((Cue) events.get(index)).endTime) {
                events.remove(index);
                // Decrementing cancels the index++ below, so the element that shifted into this
                // slot is examined next.
                index--;
            } else if (time < start) {
                // Once a cue starts after time, every later cue starts later still and so cannot
                // meet the removal test.
                return;
            }
            index++;
        }
    }

    @Override
    public final void clear() {
        this.events.clear();
    }
}
