/*
 * Tells the SegmentMarker.NONE placeholder apart from a real Segment.
 */
package unnamed;

public abstract class SegmentUtils {
    public static final boolean isSentinel(Object obj) {
        return obj == SegmentMarker.NONE;
    }

    /**
     * NONE logs an error and gives null, null throws NullPointerException, and any other
     * non-Segment throws ClassCastException.
     */
    public static final Segment asSegment(Object obj) {
        Segment segment;
        if (obj != SegmentMarker.NONE) {
            obj.getClass();
            segment = (Segment) obj;
        } else {
            Console.error("Does not contain segment");
            segment = null;
        }
        return segment;
    }
}
