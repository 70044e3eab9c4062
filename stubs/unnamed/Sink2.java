// Stand-in for a media3 sample consumer (renamed Sink2): takes subtitle samples.
package unnamed;

public interface Sink2 {
    void add(Object sample);
}
