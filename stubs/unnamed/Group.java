// Stand-in for a library worker group (renamed Group): the worker it closes and the guard it
// releases.
package unnamed;

public class Group {
    public Object worker;
    public Object guard;
}
