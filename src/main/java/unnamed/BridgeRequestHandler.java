/*
 * Answers requests from the app's bridge layer, choosing the work by kind and reading named values
 * from args. Any kind other than 0 to 3 returns PNG bytes of one video frame. Kind 3 reports
 * whether a thread number belongs to a conversation key listed in
 * GoogleMessagesBridge.rcsConversations. Kinds 0, 1 and 2 read and change the static pairing state
 * held in Desk: 0 parses a pairing code, 1 picks the mode of the current pairing session, and 2
 * forgets a paired computer. Every branch returns from inside the switch, so produce has no shared
 * exit.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.altevio.ghostmessaging.MainActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;


public final class BridgeRequestHandler implements Producer
{
    /**
     * Selects the branch in produce; values outside 0 to 3 all take the default frame-grab branch.
     */
    public final int kind;
    public final Arguments args;
    
    public BridgeRequestHandler(final Arguments args, final int kind) {
        this.kind = kind;
        this.args = args;
    }
    
    @Override
    public final Object produce() {
        Object o = null;
        switch (this.kind) {
            // Yields null when "path" is missing, when no frame can be decoded, or when any step
            // throws.
            default: {
                final boolean inForeground = MainActivity.inForeground;
                final String path = (String)this.args.argument("path");
                if (path != null) {
                    try {
                        final MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        byte[] png;
                        try {
                            mediaMetadataRetriever.setDataSource(path);
                            // 9: duration in milliseconds
                            final String extractMetadata = mediaMetadataRetriever.extractMetadata(9);
                            Long parsed;
                            long durationMs;
                            // A missing or unparsable duration becomes 0, which then selects the
                            // fixed one-second seek time below.
                            if (extractMetadata != null && (parsed = LongParser.parseOrNull(extractMetadata)) != null) {
                                durationMs = parsed;
                            }
                            else {
                                durationMs = 0L;
                            }
                            // A tenth into the video (at least one second or half of it), at most one minute
                            long n;
                            // Worked values: 30000 ms gives max(3000, 1000) = 3000 ms; 1500 ms
                            // gives max(150, 750) = 750 ms; 1200000 ms gives 120000, capped to
                            // 60000 ms.
                            if (durationMs > 0L) {
                                n = Math.min(Math.max(durationMs / 10L, Math.min(1000L, durationMs / 2L)), 60000L);
                            }
                            else {
                                n = 1000L;
                            }
                            // The retriever takes microseconds, hence n * 1000; a frame scaled to
                            // fit 480 by 480 is tried first, and the full-size frame is the
                            // fallback.
                            Bitmap bitmap = mediaMetadataRetriever.getScaledFrameAtTime(n * 1000L, 2, 480, 480);
                            if (bitmap == null) {
                                bitmap = mediaMetadataRetriever.getFrameAtTime(n * 1000L);
                            }
                            if (bitmap == null) {
                                png = null;
                            }
                            else {
                                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                                // The bitmap is recycled only after its pixels have been written
                                // to the stream, and it is not touched again.
                                bitmap.recycle();
                                png = byteArrayOutputStream.toByteArray();
                            }
                        }
                        finally {
                            // Runs even when setDataSource or frame extraction throws, so the
                            // retriever is released on every path.
                            mediaMetadataRetriever.release();
                        }
                        o = png;
                    }
                    catch (final Exception ex) {
                    }
                }
                return o;
            }
            // Returns true as soon as one threadIds entry maps to this thread number and its key
            // is in rcsConversations; an empty map or no match gives false.
            case 3: {
                final boolean inForeground2 = MainActivity.inForeground;
                final GoogleMessagesBridge instance = GoogleMessagesBridge.instance;
                // The "thread" argument must be a Number; a missing value makes longValue throw a
                // NullPointerException.
                final long longValue = ((Number)this.args.argument("thread")).longValue();
                final ConcurrentHashMap threadIds = GoogleMessagesBridge.threadIds;
                boolean found = false;
                if (!threadIds.isEmpty()) {
                    for (final Object item : threadIds.entrySet()) {
                        final Map.Entry entry = (Map.Entry)item;
                        final String key = (String)entry.getKey();
                        if (((Number)entry.getValue()).longValue() == longValue && GoogleMessagesBridge.rcsConversations.contains(key)) {
                            found = true;
                            break;
                        }
                    }
                }
                return found;
            }
            // Removes the pairing whose key is the "id" argument; an unknown id changes nothing
            // and, like a known one, returns null.
            case 2: {
                final boolean inForeground3 = MainActivity.inForeground;
                final Desk instance2 = Desk.INSTANCE;
                final String s3 = (String)this.args.argument("id");
                final PairedComputer record;
                // Removal holds the Desk.INSTANCE lock, and the pairings are saved only when a
                // record was actually removed.
                synchronized (instance2) {
                    record = (PairedComputer)Desk.pairings.remove(s3);
                }
                if (record != null) {
                    instance2.savePairings();
                    final ArrayList removedPairings = Desk.removedPairings;
                    synchronized (removedPairings) {
                        // Pairings with a relay queue a RelayTicket whose channel id and token
                        // both come from the pairing key, and the queue is changed only under its
                        // own lock.
                        if (!TextUtils2.isBlank(record.relay)) {
                            final String relay = record.relay;
                            final byte[] keyBytes = PairingCodes.DESKTOP_INFO;
                            final String channelId = PairingCodes.relayChannelId(record.key);
                            final String token = PairingCodes.toHex(PairingCodes.deriveKey("relay token", record.key));
                            removedPairings.add(new RelayTicket(relay, channelId, token));
                        }
                    }
                    final CopyOnWriteArrayList connectedPeers = Desk.listeners;
                    final ArrayList list = new ArrayList();
                    // Gathers every listener whose peerId equals the removed id, then hands the
                    // whole list to the session executor in one task.
                    for (final Object peer : connectedPeers) {
                        if (((SecureChannel)peer).peerId.equals(s3)) {
                            list.add(peer);
                        }
                    }
                    Desk.sessionExecutor.execute(new BatchRunnable(0, list));
                    Desk.postStateChanged();
                    Desk.postUiRefresh();
                }
                return null;
            }
            // Applies the "mode" argument to the current pairing session and returns
            // Desk.getStatus() as the result.
            case 1: {
                final boolean inForeground4 = MainActivity.inForeground;
                final Desk instance3 = Desk.INSTANCE;
                String s4;
                // A missing mode means "both".
                if ((s4 = (String)this.args.argument("mode")) == null) {
                    s4 = "both";
                }
                final PairingSession session = Desk.session;
                if (session != null && PairingCodes.ALLOWED_MODES.contains(s4)) {
                    // Any mode other than "local" needs a relay in the session offer; without one,
                    // Failures.fail is called and the branch returns null with the session
                    // unchanged.
                    if (!s4.equals("local") && TextUtils2.isBlank((String)session.offer.relay)) {
                        Failures.fail("The computer gave no relay to use");
                        return o;
                    }
                    session.mode = s4;
                    Desk.sessionExecutor.execute(new DispatchRunnable2(14, session, s4));
                    Desk.postUiRefresh();
                }
                // Also reached when there is no session or the mode is not allowed; the status is
                // returned without any change.
                o = Desk.getStatus();
                return o;
            }
            // Returns the name, default mode and relay from a pairing code as a map, or calls
            // Failures.fail and returns null when the code does not parse.
            case 0: {
                final boolean inForeground5 = MainActivity.inForeground;
                final Desk instance4 = Desk.INSTANCE;
                final String code = (String)this.args.argument("code");
                // A null code is parsed as an empty string, so a missing argument takes the same
                // failure path as unreadable text.
                final PairingLink parsePairingLink = PairingCodes.parsePairingLink(code == null ? "" : code);
                if (parsePairingLink != null) {
                    final KeyValue[] array = new KeyValue[3];
                    array[0] = new KeyValue("name", (String)parsePairingLink.name);
                    array[1] = new KeyValue("mode", (String)parsePairingLink.defaultMode);
                    array[2] = new KeyValue("relay", (String)parsePairingLink.relay);
                    o = MapFactory.fromPairs(array);
                }
                else {
                    Failures.fail("That isn't an Uplink pairing code");
                }
                return o;
            }
        }
    }
}
