/*
 * Finds supported boards by vendor and product ID and opens one by claiming interface 0, finding
 * its bulk endpoints and sending four vendor control transfers. It then hands the IN endpoint and
 * connection to a BackgroundTask on a daemon thread. The connection, interface, OUT endpoint,
 * thread and running flag live in static fields: openDevice sets them only after every step
 * succeeds, and closeDevice clears them. Both methods lock the instance they are called on, while
 * the fields are shared by all instances. Attach and detach broadcasts for matching devices become
 * a SwitchRunnable posted to the main looper.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Set;

/**
 * Finds the LoRa board on USB, sets up its USB bridge and reads from it on a
 * background thread.
 */
public final class LoraUsbManager {

    public static ReadCallback readListener;

    public static ReadCallback writeListener;

    public static String lastMessage;

    public static ReadCallback loraStatus;

    public static UsbDeviceConnection connection;
    public static UsbInterface usbInterface;
    public static UsbEndpoint outEndpoint;
    public static Thread readerThread;
    /**
     * Cleared first by closeDevice and set only after a successful open; volatile so the new value
     * is seen by other threads without taking the lock.
     */
    public static volatile boolean running;

    public static final LoraUsbManager INSTANCE = new LoraUsbManager();

    /** USB vendor ID of the LoRa board's bridge chip. */
    private static final int LORA_VENDOR_ID = 0x10c4;

    /** USB product IDs of the supported LoRa boards. */
    public static final Set<Integer> PRODUCT_IDS = SetUtils.setOf(new Integer[]{0xEA60, 0xEA70, 0xEA71});

    /**
     * Bound to the main looper, so runnables posted from onUsbBroadcast run on the main thread
     * whatever thread delivered the broadcast.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Keeps a device only when its vendor ID equals LORA_VENDOR_ID and its product ID is in
     * PRODUCT_IDS; the list is empty when nothing matches.
     */
    public static ArrayList<UsbDevice> listLoraDevices(Context context) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        ArrayList<UsbDevice> out = new ArrayList<>();
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (device.getVendorId() == LORA_VENDOR_ID
                    && PRODUCT_IDS.contains(device.getProductId())) out.add(device);
        }
        return out;
    }

    /**
     * Any open device is closed first, so a second call replaces the first. Each failure closes
     * the new connection, reports through result.error with code "open" and returns, leaving the
     * static fields null. Only a full success stores them and answers Boolean.TRUE.
     */
    public final synchronized void openDevice(UsbManager manager, UsbDevice device, MethodReply result) {
        closeDevice();
        UsbDeviceConnection conn = manager.openDevice(device);
        if (conn == null) {
            result.error("open", "The LoRa board could not be opened", null);
            return;
        }
        // The bridge is driven through interface 0.
        UsbInterface iface = device.getInterface(0);
        // Passing true forces the claim, detaching a kernel driver if one holds the interface.
        if (!conn.claimInterface(iface, true)) {
            conn.close();
            result.error("open", "The LoRa board is in use", null);
            return;
        }

        // Pick the bulk IN and bulk OUT endpoints of the interface.
        UsbEndpoint inEndpoint = null;
        UsbEndpoint writeEndpoint = null;
        int endpointCount = iface.getEndpointCount();
        // Non-bulk endpoints are ignored, and if there are several bulk endpoints in one direction
        // the last one found is kept.
        for (int i = 0; i < endpointCount; i++) {
            UsbEndpoint endpoint = iface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    inEndpoint = endpoint;
                } else {
                    writeEndpoint = endpoint;
                }
            }
        }
        if (inEndpoint == null || writeEndpoint == null) {
            conn.close();
            result.error("open", "The LoRa board's USB bridge is not one this knows", null);
            return;
        }

        // Bridge init as vendor requests to the interface: enable it, set
        // 115200 baud (little-endian 0x0001C200), set the line settings and
        // set the modem control lines.
        int id = iface.getId();
        // The || chain stops at the first transfer with a negative result, so no later step is
        // sent after a failure; each transfer waits at most 1000 ms.
        if (conn.controlTransfer(0x41, 0, 1, id, null, 0, 1000) < 0
                || conn.controlTransfer(0x41, 30, 0, id, new byte[]{0, -62, 1, 0}, 4, 1000) < 0
                || conn.controlTransfer(0x41, 3, 0x0800, id, null, 0, 1000) < 0
                || conn.controlTransfer(0x41, 7, 0x0300, id, null, 0, 1000) < 0) {
            conn.close();
            result.error("open", "The LoRa board's USB bridge could not be set up", null);
            return;
        }

        // Stored only now, so a failed open never leaves a half-set connection in the shared
        // fields.
        connection = conn;
        usbInterface = iface;
        outEndpoint = writeEndpoint;
        // Set before the thread is created, so it is already true when the reader starts.
        running = true;

        Thread thread = new Thread(new BackgroundTask(inEndpoint, conn, manager, device, 2), "lora-usb");
        thread.setDaemon(true);
        thread.start();
        readerThread = thread;

        result.success(Boolean.TRUE);
    }

    @SuppressWarnings("deprecation") // getParcelableExtra(String) is the API <33 overload, still correct.
    public static void onUsbBroadcast(Intent intent) {
        // A null intent or null action is ignored, as is any action other than device attached or
        // detached.
        String action1 = intent != null ? intent.getAction() : null;
        if (action1 == null) return;

        String state;
        switch (action1) {
            case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                state = "attached";
                break;
            case UsbManager.ACTION_USB_DEVICE_DETACHED:
                state = "detached";
                break;
            default:
                return;
        }

        // From Android 13 (TIRAMISU) onward the lookup in IntentExtras is used; older releases use
        // the untyped overload.
        UsbDevice device = (UsbDevice) (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? IntentExtras.getDeviceExtra(intent) : intent.getParcelableExtra(UsbManager.EXTRA_DEVICE));

        // Uses the same vendor and product filter as listLoraDevices, so other USB devices post
        // nothing.
        if (device == null || device.getVendorId() != LORA_VENDOR_ID
                || !PRODUCT_IDS.contains(device.getProductId())) return;
        mainHandler.post(new SwitchRunnable(22, state));
    }

    /** On a deliberate stop we wait for the thread BEFORE nulling its handles. */
    public final synchronized void closeDevice() {
        // Clearing the flag and then joining for up to 500 ms gives the reader thread time to stop
        // before its connection is closed. If the wait times out, the handles are cleared anyway.
        running = false;
        Thread t = readerThread;
        if (t != null) {
            try {
                t.join(500L);
            } catch (InterruptedException e) {
                // An interrupt is thrown on as the original InterruptedException, so the cleanup
                // below does not run.
                throw rethrowUnchecked(e);
            }
        }
        readerThread = null;
        // The interface is released only when both it and the connection exist, so a call with
        // nothing open only resets the fields.
        if (usbInterface != null && connection != null) {
            connection.releaseInterface(usbInterface);
        }
        if (connection != null) connection.close();
        connection = null;
        usbInterface = null;
        outEndpoint = null;
    }

    /** Throws a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the Throwable is thrown as it is. The
        // RuntimeException return type lets callers write throw rethrowUnchecked(e).
        throw (T) thrown;
    }
}
