package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Waits for the user's answer to the LoRa board's USB permission request
 * (com.example.ghostmessaging.LORA_USB_PERMISSION), then opens the board or reports the refusal.
 */
public final class UsbPermissionReceiver extends BroadcastReceiver {
    public final UsbManager manager;
    public final UsbDevice device;
    public final MethodReply result;
    // media3's AudioBecomingNoisyManager receiver goes by the same name (SwitchRunnable cases 2
    // and 3): its ReceiverRegistration and the ServiceHost it tells.
    public Object registration;
    public Object host;

    public UsbPermissionReceiver(UsbManager manager, UsbDevice device, MethodReply result) {
        this.manager = manager;
        this.device = device;
        this.result = result;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // One request, one answer: the receiver is not needed after it.
        context.unregisterReceiver(this);
        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
            LoraUsbManager.INSTANCE.openDevice(manager, device, result);
        } else {
            result.error("denied", "The LoRa board was not allowed", null);
        }
    }
}
