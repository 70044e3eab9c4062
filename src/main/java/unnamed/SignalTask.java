package unnamed;

/**
 * Posted by the LoRa reader (BackgroundTask) once the board is gone: the open device is closed so
 * its handles are let go.
 */
public final class SignalTask implements Runnable {
    public final int kind;

    public SignalTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        LoraUsbManager.INSTANCE.closeDevice();
    }
}
