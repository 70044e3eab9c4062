package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Map;

import host.AppUi;
import host.GmSidecar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleMessagesBridgeTest {
    @Test
    public void pairsByQrLinkUntilConnectedThenUnpairs() {
        AppUi ui = new AppUi();
        Map state = (Map) ui.call("gmWebPair", null);
        assertTrue((Boolean) state.get("running"));
        assertTrue(((String) state.get("qr")).startsWith("https://"));
        assertEquals(false, state.get("paired"));

        GmSidecar.phone(ui.activity, "scan");
        assertTrue(AppUi.until(() -> Boolean.TRUE.equals(((Map) ui.call("gmWebState", null)).get("connected"))));
        // The "paired" and "connected" events each start a status refresh on a thread of its own;
        // a refresh still out when the unpair goes would mark the phone paired again.
        assertTrue(AppUi.until(() -> Thread.getAllStackTraces().values().stream()
                .noneMatch(stack -> Arrays.stream(stack).anyMatch(frame -> frame.getClassName().equals(DelayedTask.class.getName())))));
        // The QR link is gone once paired.
        state = (Map) ui.call("gmWebState", null);
        assertEquals(true, state.get("paired"));
        assertEquals(true, state.get("connected"));
        assertNull(state.get("qr"));

        // Unpairing reports neither paired nor connected, and no problem.
        state = (Map) ui.call("gmWebUnpair", null);
        assertEquals(false, state.get("paired"));
        assertEquals(false, state.get("connected"));
        assertNull(state.get("problem"));
    }
}
