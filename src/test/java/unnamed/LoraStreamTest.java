package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import host.AppUi;
import host.LoraBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The LoRa board's streams, through the channels as the UI uses them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoraBoard.class)
public class LoraStreamTest {
    @Test
    public void bytesFromTheBoardReachTheUi() {
        AppUi ui = new AppUi();
        ui.controller.newIntent(LoraBoard.plug(ui.activity));
        // The status came while nobody listened: it is kept for the first listener.
        ui.call("loraStatus", "listen", null);
        assertEquals("attached", ui.events.get(ui.events.size() - 1));
        ui.call("loraBytes", "listen", null);
        assertEquals(true, ui.call("lora", "open", null));
        LoraBoard.hand("PONG".getBytes(StandardCharsets.UTF_8));
        AppUi.until(() -> ui.events.get(ui.events.size() - 1) instanceof byte[]);
        assertArrayEquals("PONG".getBytes(StandardCharsets.UTF_8), (byte[]) ui.events.get(ui.events.size() - 1));
        assertEquals(true, ui.call("lora", "close", null));
    }
}
