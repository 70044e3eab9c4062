// Stand-in for media3's ParsingLoadable (renamed ParsingTask).
package unnamed;

public class ParsingTask implements Loadable {
}
