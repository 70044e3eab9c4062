// Stand-in for media3's SubtitleParser.OutputOptions (renamed OutputOptions).
package unnamed;

public class OutputOptions {
}
