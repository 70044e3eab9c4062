// Stand-in for media3's FlagSet: the set of event flags of one iteration.
package unnamed;

public class FlagSet {
}
