/*
 * Drives the app's secondary channels through an AppUi host under Robolectric, one test per
 * channel: each test calls a channel method by name with an argument map, then checks the reply
 * and the shadowed Android state it leaves behind. The captions and transcription tests share
 * heard, which fires a result on the latest shadow speech recognizer and idles the looper so the
 * result reaches the event list. The decode and transcribe tests share media, which registers a
 * fake extractor track and a pass-through decoder for a cache-dir path before the call that reads
 * that path.
 */
package com.altevio.ghostmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;
import android.os.Bundle;
import android.speech.SpeechRecognizer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.AppUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.util.DataSource;

import unnamed.MediaRetryPolicy;

/** The other channels: sounds, LAN, live captions, the P2P core, transcription and the PCM player. */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {
    private final AppUi ui = new AppUi();

    @Test
    public void soundsAnswerFalseForAnAssetTheAppDoesNotHave() {
        // A missing asset gives false rather than an exception, and stop with nothing playing
        // returns null.
        assertEquals(false, ui.call("sounds", "play", Map.of("asset", "sounds/none.mp3")));
        assertEquals(null, ui.call("sounds", "stop", null));
    }

    @Test
    public void lanHoldsTheMulticastLockWhileHearing() {
        assertEquals(true, ui.call("lan", "hear", Map.of("on", true)));
        assertTrue(MediaRetryPolicy.multicastLock.isHeld());
        // An args map with no "on" key is read as off: the call returns false and the multicast
        // lock is released.
        assertEquals(false, ui.call("lan", "hear", Map.of()));
        assertEquals(false, MediaRetryPolicy.multicastLock.isHeld());
    }

    @Test
    public void captionsSendWhatTheRecognizerHearsUnlessMuted() {
        assertEquals(true, ui.call("captions", "available", null));
        assertEquals(true, ui.call("captions", "start", Map.of("language", "en-US")));
        heard("see you at eight");
        // heard pads the text with spaces, so matching the bare phrase also checks that the
        // caption is trimmed.
        assertTrue(ui.events.toString(), ui.events.contains(Map.of("type", "caption", "text", "see you at eight")));
        assertEquals(true, ui.call("captions", "muted", Map.of("on", true)));
        heard("not shown");
        // Still one caption event after the muted result: muting drops results while the
        // recognizer keeps running.
        assertEquals(1, ui.events.stream().filter(e -> e.toString().contains("caption")).count());
        assertEquals(true, ui.call("captions", "stop", null));
        // Idling lets the posted teardown run before the shadow is checked for destruction.
        AppUi.idle();
        assertTrue(Shadows.shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed());
        ui.call("captions", "muted", Map.of("on", false));
    }

    private static void heard(String text) {
        Bundle results = new Bundle();
        // RESULTS_RECOGNITION gets a one-item list; the spaces around the text let callers check
        // trimming.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(" " + text + " ")));
        Shadows.shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        // Idle so the callback posted to the main looper has run before the caller asserts.
        AppUi.idle();
    }

    @Test
    public void theP2pCoreTakesTheAppContextOnce() {
        assertEquals(true, ui.call("p2p", "install", null));
        // A second install, with empty args instead of null, still answers true, so repeating it
        // is not an error.
        assertEquals(true, ui.call("p2p", "install", Map.of()));
        // start on this channel answers with the string notImplemented.
        assertEquals("notImplemented", ui.call("p2p", "start", null));
    }

    /** A media file with one raw 48 kHz stereo track: quiet, then a loud second, then quiet. */
    private String media() throws Exception {
        // The file only has to exist; its single byte is never parsed, because the shadow
        // extractor serves the track registered for this path.
        File file = new File(ui.activity.getCacheDir(), "talk.m4a");
        Files.write(file.toPath(), new byte[] {0});
        // Three seconds of 48 kHz stereo 16-bit PCM: 48000 × 3 frames × 2 channels × 2 bytes =
        // 576000 bytes.
        ByteBuffer pcm = ByteBuffer.allocate(48000 * 3 * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int frame = 0; frame < 48000 * 3; frame++) {
            // Frames 48000 to 95999, the second second, carry a ±8000 square wave that flips every
            // 10 frames; all other frames are silent.
            short sample = (short) (frame >= 48000 && frame < 96000 ? (frame % 20 < 10 ? 8000 : -8000) : 0);
            // The same sample goes in both channels, so a mono mix keeps a magnitude of 8000.
            pcm.putShort(sample).putShort(sample);
        }
        MediaFormat format = MediaFormat.createAudioFormat("audio/raw", 48000, 2);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), format, pcm.array());
        // The decoder copies each input buffer straight to output, so the decoded stream equals
        // the PCM array.
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));
        return file.getPath();
    }

    @Test
    public void decodeWritesTheTrackAsSixteenKilohertzMonoWav() throws Exception {
        File out = new File(ui.activity.getCacheDir(), "talk.wav");
        assertEquals(out.getPath(), ui.call("transcribe", "decode", Map.of("path", media(), "track", 0, "out", out.getPath())));
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(out.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // 44-byte WAV header plus 3 s × 16000 samples × 2 bytes of mono = 96044 bytes.
        assertEquals(44 + 16000 * 3 * 2, wav.limit());
        // In the canonical WAV header, offset 24 is the sample rate and offset 22 the channel
        // count.
        assertEquals(16000, wav.getInt(24));
        assertEquals(1, wav.getShort(22));
        assertEquals(0, wav.getShort(44));
        // Byte 44 + 32000 + 2 is mono sample 16001, just inside the loud second, so its magnitude
        // must be 8000.
        assertEquals(8000, Math.abs(wav.getShort(44 + 16000 * 2 + 2)));
    }

    @Test
    public void transcribeHandsEachStretchOfSpeechToTheRecognizer() throws Exception {
        // send returns an Answer to await later, because the reply only comes after the recognizer
        // has given results.
        AppUi.Answer answer = ui.send("transcribe", "transcribe", Map.of("path", media(), "track", 0, "language", "en"));
        // Waits until the transcriber has created a recognizer, so heard has one to fire on.
        AppUi.until(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null);
        heard("hello there");
        List phrases = (List) answer.await();
        assertEquals(1, phrases.size());
        Map phrase = (Map) phrases.get(0);
        assertEquals("hello there", phrase.get("text"));
        long start = ((Number) phrase.get("start")).longValue();
        long end = ((Number) phrase.get("end")).longValue();
        // The loud stretch runs from 1000 to 2000 ms; the bounds allow the found start up to 200
        // ms early and the end up to 200 ms late.
        assertTrue(phrase.toString(), start <= 1000 && start > 800 && end >= 2000 && end < 2200);
    }

    @Test
    public void thePcmPlayerBuffersWhatIsWrittenUntilCleared() {
        // Opening the player answers with 48000.
        assertEquals(48000, ui.call("audio", "open", null));
        List written = (List) ui.call("audio", "write", new byte[16]);
        // A 16-byte write reports 4 as the first list item, four bytes per counted unit.
        assertEquals(4, written.get(0));
        assertEquals(null, ui.call("audio", "set", Map.of("volume", 0.5)));
        assertEquals(null, ui.call("audio", "clear", null));
        assertEquals(null, ui.call("audio", "close", null));
        // Once closed, write answers null instead of a list.
        assertEquals(null, ui.call("audio", "write", new byte[16]));
    }
}
