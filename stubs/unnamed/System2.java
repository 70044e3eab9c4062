// Stand-in for media3's playlist timeline (renamed System2): its child timelines.
package unnamed;

public abstract class System2 extends Timeline {
    public Object[] children;
}
