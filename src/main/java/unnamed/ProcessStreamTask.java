/*
 * Drains one output stream of a child process line by line. Kind 0 reads standard output. When
 * that stream ends and the process is still the bridge's current sidecar, it fails the bridge's
 * waiting requests, marks it disconnected and schedules a restart on the main thread. Any other
 * kind only drains standard error.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.concurrent.CompletableFuture;

public final class ProcessStreamTask implements Runnable {
    /**
     * 0 selects standard output with the restart handling; any other value selects standard error.
     */
    public final int kind;
    public final Process process;

    public ProcessStreamTask(Process process, int i) {
        this.kind = i;
        this.process = process;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Process process = this.process;
        switch (i) {
            case 0:
                try {
                    InputStream inputStream = process.getInputStream();
                    Charset charset = CharsetDefaults.charset;
                    // Blocks until the stream ends. Read errors are swallowed, so the cleanup
                    // below still runs when the process dies.
                    StreamDrainer.readLines(new BufferedReader(new InputStreamReader(inputStream, charset), 8192), new ByteTransform(3));
                } catch (Exception ignored) {
                }
                // Compares against the current sidecar so that an older process ending late cannot
                // tear down the state of a newer helper.
                if (Checks.areEqual((Object) GoogleMessagesBridge.sidecarProcess, (Object) process)) {
                    GoogleMessagesBridge.sidecarProcess = null;
                    GoogleMessagesBridge.connected = false;
                    // Every waiting future fails with the same error, so callers stop waiting; the
                    // map is cleared afterwards.
                    for (Object pending : GoogleMessagesBridge.pendingRequests.values()) {
                        CompletableFuture completableFuture = (CompletableFuture) pending;
                        completableFuture.getClass();
                        completableFuture.completeExceptionally(new IllegalStateException("The Google Messages helper stopped"));
                    }
                    GoogleMessagesBridge.pendingRequests.clear();
                    // Restart the helper with an exponential backoff capped at 60 seconds.
                    long min = Math.min(1L << (GoogleMessagesBridge.reconnectAttempts <= 6 ? GoogleMessagesBridge.reconnectAttempts : 6), 60L);
                    // Incremented after the delay is computed, so the very first restart waits 1
                    // s.
                    GoogleMessagesBridge.reconnectAttempts++;
                    // The delay is in seconds, so it is multiplied by 1000 for postDelayed.
                    new Handler(Looper.getMainLooper()).postDelayed(new DelayedTask(7), min * 1000);
                    return;
                }
                return;
            default:
                try {
                    InputStream errorStream = process.getErrorStream();
                    Charset charset2 = CharsetDefaults.charset;
                    // Standard error is only drained; nothing is reset when it ends.
                    StreamDrainer.readLines(new BufferedReader(new InputStreamReader(errorStream, charset2), 8192), new ByteTransform(4));
                    return;
                } catch (Exception ignored) {
                    return;
                }
        }
    }
}
