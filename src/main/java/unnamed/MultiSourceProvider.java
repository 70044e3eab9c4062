/*
 * Lazily builds one of several unrelated values chosen by the selector: a content URI, IntState
 * holders, a LocalService on the desk context, secp256r1 parameters or a curve prime, a loop that
 * copies queued audio into a pipe, per-pairing status maps, LAN endpoint strings, a main-thread
 * Handler or default voice effects. Branch 5 blocks the caller until
 * SpeechRecognitionState.listening turns false. Any throwable leaves produce() through sneakyThrow
 * unchanged.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.altevio.ghostmessaging.MainActivity;
import com.altevio.ghostmessaging.VoiceFx;

import java.io.FileOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.AlgorithmParameters;
import java.security.spec.ECField;
import java.security.spec.ECFieldFp;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import kotlin.Result;
import kotlin.Unit;

public final class MultiSourceProvider implements Producer {
    /**
     * Picks the branch produce() runs; it is fixed at construction, and any value outside 0 to 10
     * falls to the default branch.
     */
    public final int selector;

    public MultiSourceProvider(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object produce() {
        // Every branch runs inside this try, so checked exceptions from the EC lookups escape
        // through sneakyThrow without being wrapped.
        try {
            switch (this.selector) {
                case 0:
                    return Uri.parse("content://com.example.devkeyboard.accent/current");
                case 1:
                    // Selectors 1 and 8 each build a new IntState holding 0 on every call.
                    return new IntState(0);
                case 2: {
                    Object shared = LocalService.shared;
                    Desk registry = Desk.INSTANCE;
                    Context context = Desk.requireContext();
                    ContextHandle handle = new ContextHandle(context, 13);
                    return new LocalService(handle);
                }
                case 3: {
                    // Resolves the named curve through the platform EC provider; a provider
                    // without secp256r1 throws here and the exception propagates as is.
                    AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
                    parameters.init(new ECGenParameterSpec("secp256r1"));
                    return (ECParameterSpec) parameters.getParameterSpec(ECParameterSpec.class);
                }
                case 4: {
                    ECField field = CryptoUtils.ecParameters().getCurve().getField();
                    // The cast needs a prime-field curve from CryptoUtils.ecParameters(); a
                    // characteristic-two field would throw ClassCastException.
                    return ((ECFieldFp) field).getP();
                }
                case 5:
                    // Drains queued audio chunks into the open output stream while capture runs.
                    while (SpeechRecognitionState.listening) {
                        Object polled;
                        try {
                            // The 200 ms timeout bounds how long a cleared listening flag goes
                            // unnoticed; a non-byte[] element fails the cast, is caught and is
                            // treated like an empty poll.
                            polled = (byte[]) SpeechRecognitionState.audioQueue.poll(200L, TimeUnit.MILLISECONDS);
                        } catch (Throwable e) {
                            polled = ConcatUtils.failure(e);
                        }
                        if (polled instanceof Result.Failure) {
                            polled = null;
                        }
                        byte[] chunk = (byte[]) polled;
                        if (chunk == null) {
                            continue;
                        }
                        // The stream is reread on each pass, so it can be swapped or cleared
                        // mid-drain; chunks taken while it is null are dropped.
                        FileOutputStream output = SpeechRecognitionState.pipeOutput;
                        if (output == null) {
                            continue;
                        }
                        try {
                            // Write failures are swallowed and that chunk is lost, but draining
                            // continues.
                            output.write(chunk);
                        } catch (Throwable e) {
                        }
                    }
                    // Reached only once listening is false; chunks still queued at that point stay
                    // in the queue.
                    return Unit.INSTANCE;
                case 6: {
                    boolean active = MainActivity.inForeground;
                    Iterable peers = Desk.INSTANCE.listPairings();
                    ArrayList list = new ArrayList<>(CollectionUtils.sizeOrDefault(peers));
                    // Each pairing becomes a map of id, name, mode, relay, since, seen and via, in
                    // that order.
                    for (PairedComputer peer : (Iterable<PairedComputer>) peers) {
                        KeyValue id = new KeyValue("id", peer.id);
                        KeyValue name = new KeyValue("name", peer.name);
                        KeyValue mode = new KeyValue("mode", peer.mode);
                        KeyValue relay = new KeyValue("relay", peer.relay);
                        KeyValue since = new KeyValue("since", peer.since);
                        KeyValue seen = new KeyValue("seen", peer.seen);
                        CopyOnWriteArrayList connections = Desk.listeners;
                        ArrayList open = new ArrayList<>();
                        for (Object item : connections) {
                            SecureChannel connection = (SecureChannel) item;
                            // A route counts only if it targets this peer's id, is connected and
                            // is not closed; a null peerId would make equals throw.
                            if (connection.peerId.equals(peer.id) && connection.connected && !connection.closed) {
                                open.add(item);
                            }
                        }
                        // A local route wins; otherwise the first open route is reported.
                        boolean hasLocal = false;
                        for (int index = 0; index < open.size(); index++) {
                            if (((SecureChannel) open.get(index)).localName.equals("local")) {
                                hasLocal = true;
                                break;
                            }
                        }
                        String via;
                        if (hasLocal) {
                            via = "local";
                        } else {
                            SecureChannel first = (SecureChannel) ListUtils.firstOrNull(open);
                            // Example: open routes named a then b give via a; a peer with no open
                            // routes gets via null.
                            via = first != null ? first.localName : null;
                        }
                        list.add(JsonMaps.mapOf(id, name, mode, relay, since, seen, new KeyValue("via", via)));
                    }
                    return list;
                }
                case 7: {
                    boolean active = MainActivity.inForeground;
                    Desk registry = Desk.INSTANCE;
                    Object addresses = EmptyLists.LIST;
                    // The port comes from the desk preferences with a default of 0; zero or a
                    // negative value skips the scan and returns EmptyLists.LIST.
                    int port = Desk.requireContext().getSharedPreferences("desk", 0).getInt("port", 0);
                    if (port > 0) {
                        try {
                            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                            ArrayList interfaces = Collections.list(networkInterfaces);
                            ArrayList usable = new ArrayList<>();
                            for (Object item : interfaces) {
                                NetworkInterface networkInterface = (NetworkInterface) item;
                                if (networkInterface.isUp() && !networkInterface.isLoopback()) {
                                    usable.add(item);
                                }
                            }
                            ArrayList allAddresses = new ArrayList<>();
                            for (Object item : usable) {
                                Enumeration<InetAddress> inetAddresses = ((NetworkInterface) item).getInetAddresses();
                                allAddresses.addAll(Collections.list(inetAddresses));
                            }
                            ArrayList ipv4 = new ArrayList<>();
                            for (Object item : allAddresses) {
                                if (item instanceof Inet4Address) {
                                    ipv4.add(item);
                                }
                            }
                            ArrayList siteLocal = new ArrayList<>();
                            for (Object item : ipv4) {
                                if (((Inet4Address) item).isSiteLocalAddress()) {
                                    siteLocal.add(item);
                                }
                            }
                            ArrayList endpoints = new ArrayList<>(CollectionUtils.sizeOrDefault(siteLocal));
                            for (Object item : siteLocal) {
                                endpoints.add(((Inet4Address) item).getHostAddress() + ":" + port);
                            }
                            // Replaced only after the whole scan succeeds; any exception, such as
                            // a SocketException from isUp, leaves the empty default.
                            addresses = endpoints;
                        } catch (Exception e) {
                        }
                    }
                    return addresses;
                }
                case 8:
                    return new IntState(0);
                case 9: {
                    Looper mainLooper = Looper.getMainLooper();
                    // Work posted to this Handler runs on the main thread.
                    return new Handler(mainLooper);
                }
                case 10:
                    return VoiceFx.defaultFx();
                default:
                    // Any other selector, negative ones included, gets a new IntState holding 1.
                    return new IntState(1);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
