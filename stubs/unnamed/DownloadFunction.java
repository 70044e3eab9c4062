// Stand-in for ML Kit GenAI's step that asks AICore to download a feature once the session to the
// service is up (renamed DownloadFunction).
package unnamed;

import com.google.common.base.Function;

public final class DownloadFunction implements Function {
    public final FeatureManager manager;
    public final FeatureInfo feature;
    public final DownloadRelay relay;

    public DownloadFunction(FeatureManager manager, FeatureInfo feature, DownloadRelay relay) {
        this.manager = manager;
        this.feature = feature;
        this.relay = relay;
    }

    @Override
    public Object apply(Object sessionKey) {
        manager.download(feature, relay);
        return null;
    }
}
