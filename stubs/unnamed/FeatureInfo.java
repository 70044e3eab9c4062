// Stand-in for ML Kit GenAI's description of an AICore feature (renamed FeatureInfo).
package unnamed;

public final class FeatureInfo {
    public final String name;
    public final int featureId;

    public FeatureInfo(String name, int featureId) {
        this.name = name;
        this.featureId = featureId;
    }
}
