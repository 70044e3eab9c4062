/*
 * Runs one of several background jobs selected by action. Each branch casts up to four untyped
 * arguments to the types it needs, so the constructor arguments must be given in the order that
 * branch expects. Codes 0 and 1 forward to AnyThreadResult.a and AnyThreadSink.b. Code 2 reads a
 * USB bulk endpoint until reading is stopped or the device detaches, code 3 copies a file to a
 * content Uri, and any other code brings up a WireGuard tunnel. Branches that report back post a
 * task to a main-thread Handler instead of calling the callback on this thread.
 */
package unnamed;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Handler;

import com.cloudwebrtc.webrtc.utils.AnyThreadResult;
import com.cloudwebrtc.webrtc.utils.AnyThreadSink;
import com.altevio.ghostmessaging.MainActivity;
import com.altevio.ghostmessaging.VpnKeep;
import com.wireguard.android.backend.GoBackend;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.regex.Pattern;

public final class BackgroundTask implements Runnable {
    public final int action;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public BackgroundTask(Object first, Object second, Object third, Object fourth, int action) {
        this.action = action;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        // Only the save branch reads ok; it turns false when the copy throws, and its value is
        // posted as the save result.
        boolean ok = true;
        switch (this.action) {
            case 0:
                AnyThreadResult.a((AnyThreadResult) this.first, (String) this.second, (String) this.third, this.fourth);
                return;
            case 1:
                AnyThreadSink.b((AnyThreadSink) this.first, (String) this.second, (String) this.third, this.fourth);
                return;
            case 2: {
                UsbEndpoint endpoint = (UsbEndpoint) this.first;
                UsbDeviceConnection connection = (UsbDeviceConnection) this.second;
                UsbManager manager = (UsbManager) this.third;
                UsbDevice device = (UsbDevice) this.fourth;
                // The read buffer matches the endpoint's max packet size but is never smaller than
                // 64 bytes.
                int max = Math.max(64, endpoint.getMaxPacketSize());
                byte[] buffer = new byte[max];
                readLoop:
                while (LoraUsbManager.running) {
                    // A timeout returns a negative count, so every idle 250 ms also goes through
                    // the attachment check below. The short timeout lets the loop notice when
                    // LoraUsbManager.running turns false.
                    int read = connection.bulkTransfer(endpoint, buffer, max, 250);
                    if (read > 0) {
                        // Copying only the bytes read gives the main-thread task its own array,
                        // because buffer is overwritten by the next transfer.
                        byte[] chunk = Arrays.copyOf(buffer, read);
                        LoraUsbManager.mainHandler.post(new SwitchRunnable(23, chunk));
                        continue;
                    }
                    // A zero-length read is retried at once.
                    if (read >= 0) {
                        continue;
                    }
                    // a failed transfer ends the loop only once the device is no longer attached
                    Collection<UsbDevice> devices = manager.getDeviceList().values();
                    // Devices are matched by device name, and a match resumes the outer read loop.
                    for (UsbDevice attached : devices) {
                        if (Strings.areEqual(attached.getDeviceName(), device.getDeviceName())) {
                            continue readLoop;
                        }
                    }
                    // Once the device is gone, SignalTask(14) is posted to the main thread and
                    // reading stops.
                    LoraUsbManager.mainHandler.post(new SignalTask(14));
                    break;
                }
                return;
            }
            case 3: {
                MainActivity activity = (MainActivity) this.first;
                Uri uri = (Uri) this.second;
                File file = (File) this.third;
                MethodResult callback = (MethodResult) this.fourth;
                boolean foreground = MainActivity.inForeground;
                try {
                    OutputStream out = activity.getContentResolver().openOutputStream(uri);
                    // A null stream from the resolver throws here and is reported as a failed save
                    // through the catch below.
                    Objects.requireNonNull(out);
                    // copy the file, closing both streams even when copying fails
                    try {
                        FileInputStream in = new FileInputStream(file);
                        try {
                            StreamCopier.copy(in, out, 65536);
                        } catch (Throwable copyError) {
                            // On a copy error the input is passed to CloseHelper.closeFinally
                            // together with that error, and the error is rethrown. The outer
                            // handler then does the same for the output, and the outer catch
                            // records the failure.
                            CloseHelper.closeFinally(in, copyError);
                            throw copyError;
                        }
                        in.close();
                    } catch (Throwable inputError) {
                        CloseHelper.closeFinally(out, inputError);
                        throw inputError;
                    }
                    out.close();
                } catch (Exception e) {
                    DevLog.INSTANCE.appendLog(activity, "files", "save: " + e.getMessage());
                    ok = false;
                }
                // The save result is posted on both the success path and the caught-failure path.
                activity.mainHandler.post(new SaveResultTask(callback, ok, 2));
                return;
            }
            default: {
                Context context = (Context) this.first;
                String name = (String) this.second;
                TunnelSettings settings = (TunnelSettings) this.third;
                MethodResult callback = (MethodResult) this.fourth;
                // Each outcome of the tunnel branch is reported through this main-thread handler.
                Handler handler = VpnController.mainHandler;
                try {
                    GoBackend backend = VpnController.backend;
                    // The backend is created on first use and kept in VpnController for later
                    // calls.
                    if (backend == null) {
                        backend = new GoBackend(context);
                        VpnController.backend = backend;
                    }
                    // Characters other than letters, digits and _=+.- are removed, and the name is
                    // then cut by TextUtils2.take(15, ...). For example 'my vpn!' becomes 'myvpn',
                    // and a name with no allowed characters falls back to 'uplink'.
                    Pattern pattern = Pattern.compile("[^a-zA-Z0-9_=+.-]");
                    String cleaned = pattern.matcher(name).replaceAll("");
                    String tunnelName = TextUtils2.take(15, cleaned);
                    if (tunnelName.length() == 0) {
                        tunnelName = "uplink";
                    }
                    // bring down a running tunnel that carries another name
                    WgTunnel current = VpnController.tunnel;
                    if (current != null) {
                        // A running tunnel with the same name is left as it is and not passed to
                        // backend.c.
                        if (current.name.equals(tunnelName)) {
                            current = null;
                        }
                        if (current != null) {
                            backend.c(1, null, current);
                        }
                    }
                    WgTunnel next = VpnController.tunnel;
                    // The existing WgTunnel object is reused when the names match; otherwise a new
                    // one is made.
                    if (next == null || !next.name.equals(tunnelName)) {
                        next = new WgTunnel(tunnelName, 6);
                    }
                    // VpnController.tunnel is set before backend.c is called, so it points to the
                    // new tunnel even if that call throws.
                    VpnController.tunnel = next;
                    backend.c(3, settings, next);
                    int keepMarker = VpnKeep.marker;
                    // After backend.c returns, the keep starter is given the tunnel name and the
                    // state becomes on before the success task is posted.
                    VpnKeepStarter.start(context, tunnelName);
                    VpnController.setState("on");
                    handler.post(new VpnResultTask(callback, 2));
                } catch (VpnBackendException backendError) {
                    DevLog uplink = DevLog.INSTANCE;
                    int reason = backendError.reason;
                    String args = ArrayUtils.join(backendError.formatArgs, null, 63);
                    uplink.appendLog(context, "vpn", "up: " + CommonUtils.reasonName(reason) + " " + args);
                    VpnController.setState("error");
                    handler.post(new VpnFailureTask(22, callback, backendError));
                } catch (Exception e) {
                    DevLog.INSTANCE.appendLog(context, "vpn", "up: " + e.getMessage());
                    VpnController.setState("error");
                    handler.post(new VpnErrorTask(callback, e, 1));
                }
                return;
            }
        }
    }
}
