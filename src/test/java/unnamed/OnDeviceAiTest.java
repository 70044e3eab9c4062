/*
 * Drives translation, smart replies and summaries through AppUi.call, with the map arguments and
 * the map or list results the UI uses. Model downloads finish in the background, so the tests
 * start them, poll with AppUi.until, and read the download state back through translateLanguages.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import host.AppUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Translation, smart replies and summaries, called as the UI calls them. */
@RunWith(RobolectricTestRunner.class)
public class OnDeviceAiTest {
    private final AppUi ui = new AppUi();

    /**
     * Returns the downloaded flag of tag from the language list the UI shows; a tag not in the
     * list fails the test instead of reading as false.
     */
    private boolean downloaded(String tag) {
        for (Map language : (List<Map>) ui.call("translateLanguages", null)) {
            if (tag.equals(language.get("tag"))) {
                return (Boolean) language.get("downloaded");
            }
        }
        throw new AssertionError("no language " + tag);
    }

    @Test
    public void translatesOnceBothModelsAreDownloaded() {
        Map text = Map.of("text", "Ich hoffe es geht dir heute gut", "to", "en", "fetch", false);
        // With no models present, the call reports the language it detected, here de, instead of
        // translating.
        assertEquals(Map.of("state", "needs-model", "from", "de"), ui.call("translate", text));
        ui.call("translateModel", Map.of("tag", "de", "wifiOnly", false));
        ui.call("translateModel", Map.of("tag", "en", "wifiOnly", false));
        // The second translate call must wait for both models, since the first call shows that
        // missing models give needs-model.
        assertTrue(AppUi.until(() -> downloaded("de") && downloaded("en")));
        assertEquals(Map.of("state", "done", "text", "[stand-in de>en] I hope it goes dir today good", "from", "de"),
                ui.call("translate", "text", text));
    }

    @Test
    public void downloadsAModelThenDeletesIt() throws Exception {
        // Off Wi-Fi, a download that may use Wi-Fi only waits.
        assertEquals(true, ui.call("translate", "model", Map.of("tag", "fr")));
        // The pause lets a download that ignored the Wi-Fi rule get going; fr must still read as
        // not downloaded after it.
        Thread.sleep(200);
        assertFalse(downloaded("fr"));
        ui.call("translate", "model", Map.of("tag", "fr", "wifiOnly", false));
        assertTrue(AppUi.until(() -> downloaded("fr")));
        // The delete answers true and takes effect at once: the next check sees fr gone with no
        // polling.
        assertEquals(true, ui.call("translate", "model", Map.of("action", "delete", "tag", "fr")));
        assertFalse(downloaded("fr"));
    }

    @Test
    public void repliesToAQuestionAndNotToAnEmptyConversation() {
        Map question = Map.of("text", "Are you coming to dinner tonight?", "who", "ann", "at", 1000);
        // A question gets a yes and a no reply; an empty message list gets an empty list, not
        // null.
        assertEquals(List.of("Yes, I am", "No, I'm not"), ui.call("smartReplies", Map.of("messages", List.of(question))));
        assertEquals(List.of(), ui.call("smartReplies", Map.of("messages", List.of())));
    }

    @Test
    public void summarizesOnceTheModelIsDownloaded() {
        Map text = Map.of("text", "The meeting moved to Thursday. Bring the slides for the budget review. "
                + "Lunch is provided. The budget review needs last quarter's slides.");
        // The model starts as downloadable, and summarize answers null until it is available.
        assertEquals("downloadable", ui.call("summaryStatus", null));
        assertNull(ui.call("summarize", text));
        assertEquals("downloading", ui.call("summaryPrepare", null));
        // summaryPrepare starts the download and answers downloading; summaryStatus is then polled
        // until it reads available.
        assertTrue(AppUi.until(() -> "available".equals(ui.call("summaryStatus", null))));
        assertEquals("Bring the slides for the budget review.\nThe budget review needs last quarter's slides.",
                ui.call("summarize", text));
    }
}
