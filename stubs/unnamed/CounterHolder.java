// Stand-in for a library object holding a count (renamed CounterHolder).
package unnamed;

public class CounterHolder {
    public int count;
}
