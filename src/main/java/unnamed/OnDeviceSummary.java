package unnamed;

import android.content.Context;

/**
 * The on-device summarizer (ML Kit GenAI on the phone's AICore service): whether it can summarize
 * ("available"), can fetch its model ("downloadable"), is fetching it ("downloading") or cannot
 * ("unavailable"), and its one client.
 */
public final class OnDeviceSummary {
    public static final OnDeviceSummary instance = new OnDeviceSummary();
    // Set while a model download started here runs; its OnDeviceTranslatorTask clears it when it ends.
    public static volatile boolean downloadInProgress;
    private DownloadClient client;

    private OnDeviceSummary() {
    }

    public final synchronized DownloadClient clientFor(Context context) {
        if (client == null) {
            client = new DownloadClient(context.getApplicationContext());
        }
        return client;
    }

    public final String stateOf(Context context) {
        switch (clientFor(context).checkFeatureStatus()) {
            case DownloadClient.AVAILABLE:
                return "available";
            case DownloadClient.DOWNLOADING:
                return "downloading";
            case DownloadClient.DOWNLOADABLE:
                // The service may not say yet that the download asked for has begun.
                return downloadInProgress ? "downloading" : "downloadable";
            default:
                return "unavailable";
        }
    }

    /** The model writes its summary as bullet lines; the UI gets the plain lines, or null if none. */
    public static String summaryOf(String raw) {
        if (raw == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (String line : raw.split("\n")) {
            String plain = line.trim().replaceFirst("^[*\u2022-]\\s*", "").trim();
            if (plain.length() > 0) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(plain);
            }
        }
        return text.length() > 0 ? text.toString() : null;
    }
}
