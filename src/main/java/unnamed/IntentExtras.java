package unnamed;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/** Android 13 (API 33) calls for intent extras, kept apart so older releases never load them. */
public final class IntentExtras {
    private IntentExtras() {
    }

    /** The USB device an attach or detach broadcast is about. */
    public static UsbDevice getDeviceExtra(Intent intent) {
        return intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice.class);
    }
}
