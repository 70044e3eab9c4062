// Stand-in for media3 PgsParser's CueBuilder.
package unnamed;

public class CueBuilder {
}
