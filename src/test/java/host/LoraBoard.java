package host;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.app.PendingIntent;
import android.hardware.usb.IUsbManager;

import java.io.ByteArrayOutputStream;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the LoRa board, a device: a CP210x USB bridge (vendor 0x10c4, product 0xea60) with
 * one interface and a bulk endpoint each way. plug() lists it in the phone's USB manager (with
 * permission, or without it: then the app's request for it waits in asked for the user's answer,
 * answer()); as the shadow of its UsbDeviceConnection it takes the bytes the app writes
 * (written) and gives the app's reads the bytes handed to it (hand).
 */
@Implements(UsbDeviceConnection.class)
public class LoraBoard {
    public static final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private static final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private static final Object lock = new Object();
    /** The app's request for permission to the board, until the user answers it. */
    public static volatile PendingIntent asked;

    /** Lists the board in the phone's USB manager (with permission) and returns the USB_DEVICE_ATTACHED intent. */
    public static Intent plug(Context context) {
        return plug(context, true);
    }

    /** Lists the board, with permission or without (the app's request for it is kept in asked). */
    public static Intent plug(Context context, boolean allowed) {
        UsbEndpoint in = new UsbEndpoint(0x82, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbEndpoint out = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface bridge = new UsbInterface(0, 0, "CP2102 USB to UART Bridge Controller", 255, 0, 0);
        bridge.setEndpoints(new Parcelable[]{in, out});
        UsbConfiguration config = new UsbConfiguration(1, null, 0x80, 50);
        config.setInterfaces(new Parcelable[]{bridge});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x10c4, 0xea60, 0, 0, 0, "Silicon Labs",
                "CP2102 USB to UART Bridge Controller", "1.00", new UsbConfiguration[]{config}, "0001",
                false, false, false, false, false).build(new IUsbSerialReader.Default());
        UsbManager usb = context.getSystemService(UsbManager.class);
        Shadows.shadowOf(usb).addOrUpdateUsbDevice(device, allowed);
        if (!allowed) {
            // The phone's USB service shows its dialog: it keeps the request for the user's answer.
            ReflectionHelpers.setField(usb, "mService", ReflectionHelpers.createDelegatingProxy(IUsbManager.class, new Object() {
                public void requestDevicePermission(UsbDevice requested, String packageName, PendingIntent intent) {
                    asked = intent;
                }
            }));
        }
        return new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device);
    }

    /** The user allows the board or denies it, as the app asked: the permission, then the app's intent. */
    public static String answer(Context context, boolean allow) throws PendingIntent.CanceledException {
        PendingIntent intent = asked;
        UsbManager usb = context.getSystemService(UsbManager.class);
        if (intent == null || usb.getDeviceList().isEmpty()) {
            return "the app asked for no board";
        }
        asked = null;
        UsbDevice device = usb.getDeviceList().values().iterator().next();
        if (allow) {
            Shadows.shadowOf(usb).addOrUpdateUsbDevice(device, true);
        }
        intent.send(context, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, allow));
        return allow ? "the user allows the LoRa board" : "the user denies the LoRa board";
    }

    /** Bytes the board sends: the app's next reads get them. */
    public static void hand(byte[] bytes) {
        synchronized (lock) {
            incoming.write(bytes, 0, bytes.length);
            lock.notifyAll();
        }
    }

    @Implementation
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        return true;
    }

    @Implementation
    protected boolean releaseInterface(UsbInterface intf) {
        return true;
    }

    // The bridge's set-up requests all succeed.
    @Implementation
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length,
            int timeout) {
        return length;
    }

    // Out: the board takes all. In: what was handed to it, up to length, or -1 at the timeout.
    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        synchronized (lock) {
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                written.write(buffer, 0, length);
                return length;
            }
            if (incoming.size() == 0) {
                try {
                    lock.wait(timeout);
                } catch (InterruptedException e) {
                    return -1;
                }
            }
            byte[] pending = incoming.toByteArray();
            if (pending.length == 0) {
                return -1;
            }
            int count = Math.min(length, pending.length);
            System.arraycopy(pending, 0, buffer, 0, count);
            incoming.reset();
            incoming.write(pending, count, pending.length - count);
            return count;
        }
    }
}
