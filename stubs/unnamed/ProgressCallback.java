// Stand-in for ML Kit's model-download progress listener (renamed ProgressCallback).
package unnamed;

public interface ProgressCallback {
}
