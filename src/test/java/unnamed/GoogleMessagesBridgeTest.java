package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import host.AppUi;
import host.GmSidecar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleMessagesBridgeTest {
    @Test
    public void pairsByQrLinkUntilConnectedThenUnpairs() throws Exception {
        AppUi ui = new AppUi();
        Map state = (Map) ui.call("gmWebPair", null);
        assertTrue((Boolean) state.get("running"));
        assertTrue(((String) state.get("qr")).startsWith("https://"));
        assertEquals(false, state.get("paired"));

        GmSidecar.phone(ui.activity, "scan");
        // Not AppUi.until: its 5 ms polls may see "connected" while the status refresh that event
        // starts is still out, and that stale reply lands after the unpair below (paired again).
        for (int i = 0; i < 100 && !Boolean.TRUE.equals(state.get("connected")); i++) {
            Thread.sleep(50);
            state = (Map) ui.call("gmWebState", null);
        }
        assertEquals(true, state.get("paired"));
        assertEquals(true, state.get("connected"));
        assertNull(state.get("qr"));

        state = (Map) ui.call("gmWebUnpair", null);
        assertEquals(false, state.get("paired"));
        assertEquals(false, state.get("connected"));
        assertNull(state.get("problem"));
    }
}
