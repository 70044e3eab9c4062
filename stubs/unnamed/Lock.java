// Stand-in for a library object used only as a lock (renamed Lock).
package unnamed;

public class Lock {
}
