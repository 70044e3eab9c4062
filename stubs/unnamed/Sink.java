// Stand-in for media3's BinarySearchSeeker.SeekTimestampConverter (renamed Sink): a time in
// microseconds to a target position.
package unnamed;

public interface Sink {
    long scaleTime(long timeUs);
}
