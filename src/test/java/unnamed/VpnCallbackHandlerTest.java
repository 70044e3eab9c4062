/*
 * Brings a tunnel up through AppUi from a WireGuard-style config, reads its state and traffic
 * counters after moving the clock a minute on, then brings it down and checks that the sent count
 * is back to 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.Map;

import host.AppUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class VpnCallbackHandlerTest {
    private static final String CONFIG = "[Interface]\nPrivateKey = yAup8SN+mJEFao15oed8vzBId+xv2aVTQvLJtJ7mBbs=\n"
            + "Address = 10.0.0.2/32\n[Peer]\nPublicKey = xTIBA5rboUvnH4htodjb6e697QjLERt1NAB4mZqp8Dg=\n"
            + "Endpoint = vpn.example:51820\nAllowedIPs = 0.0.0.0/0\nPersistentKeepalive = 25\n";

    @Test
    public void bringsATunnelUpCountsItsTrafficAndBringsItDown() {
        AppUi ui = new AppUi();
        // A null prepare result is what VpnService.prepare gives when no consent dialog is needed,
        // so up goes ahead without user action.
        ShadowVpnService.setPrepareResult(null);
        assertEquals(true, ui.call("vpn", "up", Map.of("config", CONFIG, "name", "home")));
        assertEquals("on", ui.call("vpn", "state", null));

        // Sixty seconds on the shadow clock lets traffic build up; the check then needs some bytes
        // received and more sent than received.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        Map stats = (Map) ui.call("vpn", "stats", null);
        assertEquals("on", stats.get("state"));
        assertTrue((Long) stats.get("rx") > 0 && (Long) stats.get("tx") > (Long) stats.get("rx"));

        assertEquals(true, ui.call("vpn", "down", null));
        assertEquals("off", ui.call("vpn", "state", null));
        assertEquals(0L, ((Map) ui.call("vpn", "stats", null)).get("tx"));
    }
}
