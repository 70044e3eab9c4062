/*
 * Drives the voice calls and reads the static state in VoiceMessageRecorder (recordingFile,
 * recorder, player) directly. voiceStart waits on a RECORD_AUDIO request when the permission is
 * not held, and starts at once when it was granted beforehand. voiceFinish drops a clip it judges
 * too short and moves one long enough into the cache's outgoing folder. Playback and length read
 * an MMS part inserted into the phone's store, and the shadow media classes are told what that
 * part holds through a DataSource built from its content URI.
 */
package com.altevio.ghostmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import host.AppUi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import unnamed.VoiceMessageRecorder;

/** Voice messages: recording with the microphone's permission, finishing, playing and length. */
@RunWith(RobolectricTestRunner.class)
public class VoiceJobsTest {
    /**
     * The one permission voiceStart asks for.
     */
    private static final String[] MIC = {Manifest.permission.RECORD_AUDIO};
    /**
     * The map a successful voiceStart answers with, compared whole.
     */
    private static final Map<String, Object> STARTED = Map.of("ok", true, "seconds", 91);

    private AppUi ui;

    @Before
    public void setUp() {
        ui = new AppUi();
    }

    private void grantMic() {
        Shadows.shadowOf(ui.activity.getApplication()).grantPermissions(MIC);
    }

    /**
     * Advances the main looper's clock by millis, running timed callbacks such as playback
     * progress.
     */
    private static void wait(int millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A voice clip received in an MMS: its part in the phone's store (its id). */
    private long voicePart() {
        ContentValues values = new ContentValues();
        values.put("mid", 1);
        values.put("ct", "audio/mp4");
        // Inserting a part row with an audio content type returns its URI, whose last segment is
        // the id.
        return ContentUris.parseId(ui.activity.getContentResolver().insert(Uri.parse("content://mms/part"), values));
    }

    /** Where the media framework reads a part from. */
    private DataSource source(long part) {
        // The part's content URI, which the shadow media classes use to look up the info
        // registered for it.
        return DataSource.toDataSource(ui.activity.getApplicationContext(), Uri.parse("content://mms/part/" + part));
    }

    @Test
    public void theMicrophoneIsAskedForAndADenialAnswered() {
        AppUi.Answer start = ui.send("main", "voiceStart", null);
        // The permission request goes out without idling, carrying the app's microphone request
        // code.
        assertEquals(45, Shadows.shadowOf(ui.activity).getLastRequestedPermission().requestCode);
        // -1 is PERMISSION_DENIED, which answers with ok false and denied true.
        ui.activity.onRequestPermissionsResult(45, MIC, new int[] {-1});
        assertEquals(Map.of("ok", false, "denied", true), start.await());
    }

    @Test
    public void recordingStartsOnceTheMicrophoneIsGranted() {
        AppUi.Answer start = ui.send("main", "voiceStart", null);
        grantMic();
        ui.activity.onRequestPermissionsResult(45, MIC, new int[] {0});
        assertEquals(STARTED, start.await());
        // The recording file lives under a voice directory.
        assertTrue(VoiceMessageRecorder.recordingFile.getPath().contains("/voice/"));
    }

    @Test
    public void aClipTooShortIsDroppedAndOneLongEnoughKept() throws Exception {
        grantMic();
        assertEquals(STARTED, ui.call("voiceStart", null));
        File tooShort = VoiceMessageRecorder.recordingFile;
        // 1 KB is written so the file has content; finishing right away is too short, so the call
        // answers null, shows a toast and deletes the file.
        Files.write(tooShort.toPath(), new byte[1024]);
        assertNull(ui.call("voiceFinish", null));
        assertEquals("That was too short to send", ShadowToast.getTextOfLatestToast());
        assertFalse(tooShort.exists());

        assertEquals(STARTED, ui.call("voiceStart", null));
        File recorded = VoiceMessageRecorder.recordingFile;
        Files.write(recorded.toPath(), new byte[1024]);
        // Waiting a second makes millis at least 1000, enough to keep; the file moves to outgoing
        // in the cache dir with its name and size, and the original is gone.
        Thread.sleep(1000);
        Map clip = (Map) ui.call("voiceFinish", null);
        assertTrue(String.valueOf(clip), (Long) clip.get("millis") >= 1000L);
        File kept = new File((String) clip.get("path"));
        assertEquals(new File(ui.activity.getCacheDir(), "outgoing/" + recorded.getName()), kept);
        assertEquals(1024L, kept.length());
        assertFalse(recorded.exists());
    }

    @Test
    public void aRecordingStopsWhenTheAppGoesAway() {
        grantMic();
        ui.call("voiceStart", null);
        // Pausing the activity stops the recording, emits voiceStopped and clears the recorder.
        ui.controller.pause();
        AppUi.idle();
        assertTrue(ui.events.toString(), ui.events.contains(Map.of("type", "voiceStopped")));
        assertNull(VoiceMessageRecorder.recorder);
    }

    @Test
    public void aVoicePartPlaysToItsEndOrUntilStopped() {
        long part = voicePart();
        // Registers a 3000 ms clip for the part; MediaInfo's second argument, the preparation
        // delay, is zero.
        ShadowMediaPlayer.addMediaInfo(source(part), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ui.call("voicePlay", Map.of("part", part));
        // After 100 ms the latest event shows position 0 of 3000 with playing true; after 3000 ms
        // more it shows playing false.
        wait(100);
        Map playing = (Map) ui.events.get(ui.events.size() - 1);
        assertEquals(Map.of("type", "voice", "part", part, "position", 0, "duration", 3000, "playing", true), playing);
        wait(3000);
        Map ended = (Map) ui.events.get(ui.events.size() - 1);
        assertEquals(false, ended.get("playing"));

        ui.call("voicePlay", Map.of("part", part));
        // Stopping right after play leaves no further events over the next second and clears the
        // player.
        ui.call("voiceStop", null);
        int before = ui.events.size();
        wait(1000);
        assertEquals(before, ui.events.size());
        assertNull(VoiceMessageRecorder.player);
    }

    @Test
    public void aVoiceClipsLengthIsRead() {
        long part = voicePart();
        // Registers 4200 for the part under key 9, which voiceLength answers as a long; a part id
        // with nothing registered answers 0.
        ShadowMediaMetadataRetriever.addMetadata(source(part), 9, "4200");
        assertEquals(4200L, ui.call("voiceLength", Map.of("part", part)));
        assertEquals(0L, ui.call("voiceLength", Map.of("part", part + 1)));
    }
}
