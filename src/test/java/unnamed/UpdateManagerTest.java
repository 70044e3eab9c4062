/*
 * Runs update checks and installs through AppUi against a local UpdateServer that publishes a
 * release given as a version name and code, such as "1.1 2". run starts the work, waits on
 * UpdateManager.inProgress, then reads the UI's update state map. The tests cover a newer release,
 * the same release, and a download altered after publishing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Map;

import host.AppUi;
import host.PhoneHost;
import host.UpdateServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    /** Calls method and waits for the update work it starts; answers the UI's update state. */
    private static Map run(AppUi ui, String method) throws Exception {
        ui.call(method, null);
        // Polls at most 400 times at 25 ms, about ten seconds, then reads the state whether or not
        // the work has ended.
        for (int i = 0; i < 400 && UpdateManager.inProgress; i++) {
            Thread.sleep(25);
        }
        return (Map) ui.call("update", null);
    }

    private static AppUi app(String release) {
        AppUi ui = new AppUi();
        PhoneHost.online();
        UpdateServer.publish(ui.activity, release);
        return ui;
    }

    @Test
    public void aCheckFindsTheServersNewerRelease() throws Exception {
        Map state = run(app("1.1 2"), "updateCheck");
        assertEquals("available", state.get("phase"));
        assertEquals("1.1", state.get("available"));
        // The code comes back as a Long, so equals needs 2L, not 2.
        assertEquals(2L, state.get("availableCode"));
        assertNull(state.get("error"));
    }

    @Test
    public void aCheckFindsNoneWhenTheServerHasThisVersion() throws Exception {
        // A release named 1.0 with code 1 yields no available version and no error.
        Map state = run(app("1.0 1"), "updateCheck");
        assertNull(state.get("available"));
        assertNull(state.get("error"));
    }

    @Test
    public void aDownloadWhoseHashDoesNotMatchIsRefused() throws Exception {
        AppUi ui = app("1.2 3");
        // Flips the lowest bit of the published file's last byte after publishing, so the size
        // stays the same but the hash no longer matches.
        try (RandomAccessFile apk = new RandomAccessFile(new File(UpdateServer.start().site, "uplink-3.apk"), "rw")) {
            apk.seek(apk.length() - 1);
            int last = apk.read();
            apk.seek(apk.length() - 1);
            apk.write(last ^ 1);
        }
        // The check still offers the release; the install is the step that fails, with the hash
        // message.
        assertEquals("available", run(ui, "updateCheck").get("phase"));
        Map state = run(ui, "updateInstall");
        assertEquals("failed", state.get("phase"));
        assertEquals("The download does not match the release's hash.", state.get("error"));
    }
}
