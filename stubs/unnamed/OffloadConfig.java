// Stand-in for media3's audio offload preferences (renamed OffloadConfig).
package unnamed;

public class OffloadConfig {
}
