// Stand-in for a library worker that can be closed (renamed Closer).
package unnamed;

public interface Closer {
    void close();
}
