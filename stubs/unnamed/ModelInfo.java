// Stand-in for ML Kit's remote model description (renamed ModelInfo): its identifier.
package unnamed;

public class ModelInfo {
    public String identifier;
}
