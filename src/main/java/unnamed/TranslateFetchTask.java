/*
 * One class that serves three callback roles, with its three fields holding different types
 * depending on the role it was built for. As a factory it builds one track candidate per track, as
 * a consumer it forwards an event to a listener, and as an error callback it drops a pending
 * download and logs the failure. Each method casts the fields to its own types, so an instance
 * must be used only in the role that matches what it was built with.
 */
package unnamed;

import android.content.Context;

public final class TranslateFetchTask implements TrackCandidateFactory, ErrorCallback, ObjectConsumer {
    public final Object context;
    public final Object url;
    public final Object key;

    public TranslateFetchTask(Context context, String url, String key) {
        this.url = url;
        this.context = context;
        this.key = key;
    }

    public TranslateFetchTask(Object context, Object url, Object key) {
        this.context = context;
        this.url = url;
        this.key = key;
    }

    @Override
    public Locale2 createCandidates(int j, TrackSet tab, int columns[]) {
        // Builds one candidate for each index of the track set, pairing index i with columns[i],
        // so columns must be at least as long as the set.
        SelectionParams worker = (SelectionParams) this.context;
        String testJ = (String) this.url;
        String testR = (String) this.key;
        ListBuilder builder = Defaults.newBuilder();
        for (int i = 0; i < tab.length; ++i) {
            builder.add(new TrackCandidate(j, tab, i, worker, columns[i], testJ, testR));
        }
        return builder.build();
    }

    @Override
    public void accept(Object obj) {
        DispatchTarget rectangles = (DispatchTarget) this.context;
        EventKey polygon = (EventKey) this.url;
        EventData coordinate = (EventData) this.key;
        DispatchListener fieldPolygon = (DispatchListener) obj;
        // Passes the target's index, with the stored key and data, to the listener given as obj.
        fieldPolygon.onEvent(rectangles.index, polygon, coordinate);
    }

    @Override
    public void onError(Exception err) {
        Context ctx = (Context) this.context;
        String url = (String) this.url;
        String key = (String) this.key;
        // Removes the URL from pending downloads, then logs the key, the exception class name and
        // its message, with null read as empty, truncated with a limit of 200.
        Translator.pendingDownloads.remove(url);
        DevLog dv = DevLog.INSTANCE;
        String name = err.getClass().getSimpleName();
        String s = err.getMessage();
        if (s == null) s = "";
        String msg = "fetch " + key + ": " + name + " " + s;
        dv.appendLog(ctx, "translate", TextUtils2.truncate(200, msg));
    }
}
