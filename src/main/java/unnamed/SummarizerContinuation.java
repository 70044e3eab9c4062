package unnamed;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * One converter whose tag selects the step. The runtime types of owner, argument and data depend
 * on that tag. Only the download step (tag 4) is built here: the summarizer's other steps run
 * inside the AICore stand-in (DownloadClient).
 */
public final class SummarizerContinuation implements Converter {
    public final int tag;

    public final Object owner;

    public final Object argument;

    @Override
    public final ListenableFuture convert(Object data) {
        // Starts a download of the given feature, reporting through the callback.
        DownloadClient downloadClient = (DownloadClient) this.owner;
        DownloadCallback downloadCallback = (DownloadCallback) this.argument;

        FeatureInfo featureInfo = (FeatureInfo) data;
        DownloadRelay messageNotifier2 = new DownloadRelay(17, downloadCallback);

        FeatureManager featureManager = downloadClient.manager;


        return Futures.transform(featureManager.getSession().getKey(),
          new DownloadFunction(featureManager, featureInfo, messageNotifier2),
          featureManager.executor);
    }

    public SummarizerContinuation(int tag, Object any, Object argument) {
        this.tag = tag;
        this.owner = any;
        this.argument = argument;
    }
}
