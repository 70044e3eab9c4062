/*
 * Keeps one static MediaRecorder and one static MediaPlayer. The synchronized recording methods
 * pass the recorder and its file between them: start replaces any running recording, finish
 * returns the file only if it passes length and duration checks, and stop discards it. Playback
 * runs through a lazily created Handler. startPlayback either resumes the current part or builds a
 * new player, and a repeating progress task and publishPlaybackState report the part, position and
 * duration to eventSink as maps.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records voice notes as M4A files and plays back voice message parts.
 */
public final class VoiceMessageRecorder {

    public static final VoiceMessageRecorder INSTANCE = new VoiceMessageRecorder();

    /** Receives playback state events; null when nobody listens. */
    public static volatile LongListener eventSink;

    public static MediaRecorder recorder;
    public static File recordingFile;
    /**
     * Wall-clock start of the current recording, which finishRecording subtracts to get its
     * duration.
     */
    public static long recordStartTime;
    /**
     * Zero while recording; when it is set above zero, finishRecording uses it as the end time
     * instead of the current time.
     */
    public static long recordStopTime;

    /**
     * Begins recording a note capped at maxFileSize bytes. Returns the estimated limit in
     * seconds, between 5 and 600.
     */
    public final synchronized int startRecording(Context context, long maxFileSize) {
        // Any earlier recording is stopped first, and its file deleted, so only one recorder is
        // ever held.
        stopRecording();
        File dir = new File(context.getCacheDir(), "voice");
        dir.mkdirs();
        File[] leftovers = dir.listFiles();
        if (leftovers != null) for (File leftover : leftovers) {
            // Files in the voice folder last changed more than an hour ago (3,600,000 ms) are
            // deleted.
            if (System.currentTimeMillis() - leftover.lastModified() > 60 * 60 * 1000) {
                leftover.delete();
            }
        }
        File target = new File(dir, newRecordingName(this));
        MediaRecorder created = Build.VERSION.SDK_INT >= 31
                ? ReactionPicker.create(context)
                : new MediaRecorder();
        try {
            created.setAudioSource(MediaRecorder.AudioSource.MIC);
            created.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            created.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            created.setAudioChannels(1);
            created.setAudioSamplingRate(16000);
            created.setAudioEncodingBitRate(24000);
            // Once this byte cap is reached, the recorder reports it through the info listener.
            created.setMaxFileSize(maxFileSize);
            created.setOutputFile(target.getAbsolutePath());
            created.setOnInfoListener(new RecorderInfoListener());
            created.prepare();
            created.start();
        } catch (Exception e) {
            try {
                created.release();
            } catch (Exception ignored) {
            }
            target.delete();
            throw new IllegalStateException("The microphone could not be started", e);
        }
        // The shared fields are only set after start succeeds, so a failed start leaves no
        // recorder behind.
        recorder = created;
        recordingFile = target;
        recordStartTime = System.currentTimeMillis();
        recordStopTime = 0;
        // Bytes left after a 6,144-byte reserve are turned into bits and divided by 25,500 bits
        // per second; for 1,000,000 bytes that gives 993,856 × 8 / 25,500 = 311 seconds, and
        // 10,000 bytes gives 1, raised to the minimum of 5.
        return RangeCoercer.coerceIn((int) (((maxFileSize - 6 * 1024) * 8L)
                / 25500L), 5, 600);
    }

    /**
     * Stops recording and returns the file with its duration in milliseconds, or null when
     * the recording failed or is too short.
     */
    public final synchronized FieldValue finishRecording() {
        MediaRecorder active = recorder;
        if (active == null) {
            return null;
        }
        File produced = recordingFile;
        // The fields are cleared before stopping, so a later stopRecording finds no recorder and
        // cannot delete the file returned here.
        recorder = null;
        recordingFile = null;
        long elapsed = (recordStopTime > 0 ? recordStopTime : System.currentTimeMillis())
                - recordStartTime;
        boolean stopped = true;
        try {
            active.stop();
        } catch (Exception tooShort) {
            Log.w("GhostMessaging", "voice stop", tooShort);
            stopped = false;
        }
        try {
            active.release();
        } catch (Exception ignored) {
        }
        // A recording is rejected if stop failed, if it lasted under 900 ms or if its file is
        // under 512 bytes; its file is then deleted.
        if (!stopped || produced == null || elapsed < 900 || produced.length() < 512) {
            if (produced != null) {
                produced.delete();
            }
            return null;
        }
        return new FieldValue(produced, elapsed);
    }

    /** Stops a running recording and discards its file. */
    public final synchronized void stopRecording() {
        MediaRecorder active = recorder;
        if (active == null) {
            return;
        }
        recorder = null;
        try {
            active.stop();
        } catch (Exception ignored) {
        }
        try {
            active.release();
        } catch (Exception ignored) {
        }
        if (recordingFile != null) {
            recordingFile.delete();
            recordingFile = null;
        }
    }

    /** The current input level of the recording, from 0 to 1. */
    public final synchronized double getAmplitude() {
        double level = 0.0;
        try {
            MediaRecorder active = recorder;
            // getMaxAmplitude returns the peak since its last call, so repeated polls each show
            // the peak since the previous poll; for example 16,384 / 32,767 gives about 0.5.
            level = RangeCoercer.coerceIn(
                    (active != null ? active.getMaxAmplitude() : 0) / 32767.0, 0.0, 1.0);
        } catch (Exception ignored) {
        }
        return level;
    }

    /**
     * -1 means no part has played yet; stopPlayer leaves this value unchanged, so it keeps the
     * last part id.
     */
    public static long playingPart = -1;
    public static MediaPlayer player;

    public static String newRecordingName(VoiceMessageRecorder owner) {
        // Names follow voice-yyyyMMdd-HHmmss.m4a in US locale, so two recordings started within
        // the same second get the same name.
        return StringUtils.concat("voice-", new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US)
                .format(new Date(System.currentTimeMillis())), ".m4a");
    }

    public static final LazyHolder mainHandler = new LazyHolder(new ValueFactory(9));

    public static Handler getHandler() {
        return (Handler) mainHandler.get();
    }

    /**
     * A single shared ticker instance, so removeCallbacks before each post keeps at most one of it
     * queued.
     */
    public static final PlaybackProgressTask progressTicker = new PlaybackProgressTask(3);

    /** Starts playback of the given part; local parts not already playing go through a worker thread. */
    public static void play(Context context, long partId) {
        // Parts for which isModernId holds and that are not already playing go through a new thread
        // in mode 0. All others go through the handler in mode 1.
        if (GoogleMessagesBridge.isModernId(partId) && playingPart != partId) {
            new Thread(new VoicePlaybackTask(context, partId, 0)).start();
            return;
        }
        getHandler().post(new VoicePlaybackTask(context, partId, 1));
    }

    public static void startPlayback(Context context, long partId, Uri readable) {
        // A player that exists for the same part is resumed in place, and its progress ticks
        // restart without rebuilding the player.
        if (player != null && playingPart == partId) {
            try {
                player.start();
            } catch (Exception ignored) {
            }
            getHandler().removeCallbacks(progressTicker);
            getHandler().post(progressTicker);
            return;
        }
        // Any other part first stops and releases the current player.
        stopPlayer();
        MediaPlayer created = null;
        try {
            created = new MediaPlayer();
            Context appContext = context.getApplicationContext();
            if (readable == null) {
                // A null URI is thrown inside the try so it takes the same failure path as a
                // player error.
                throw new IllegalStateException("the audio could not be brought down");
            }
            created.setDataSource(appContext, readable);
            created.setOnCompletionListener(new PlaybackCompletionListener(2));
            created.prepare();
            player = created;
            playingPart = partId;
            created.start();
            getHandler().post(progressTicker);
        } catch (Exception failure) {
            Log.w("GhostMessaging", "voice play", failure);
            // The failure event is sent under this part's id, with playing false and position 0.
            playingPart = partId;
            publishPlaybackState(false, true);
            // If the failure came before player was assigned, the new player is released here;
            // otherwise stopPlayer below releases it.
            if (created != null && created != player) {
                try {
                    created.release();
                } catch (Exception ignored) {
                }
            }
            stopPlayer();
        }
    }

    public static void publishPlaybackState(boolean playing, boolean failed) {
        int position;
        int duration;
        try {
            // A missing player or a failure reports position 0, reading duration only from an
            // existing player.
            if (player == null || failed) {
                position = 0;
                duration = player == null ? 0 : player.getDuration();
            } else {
                position = player.getCurrentPosition();
                duration = player.getDuration();
            }
        } catch (Exception finished) {
            // A player in a state where it cannot be queried makes both values 0, and the event is
            // still sent.
            position = 0;
            duration = 0;
        }
        LongListener sink = eventSink;
        if (sink != null) {
            sink.onValue(MapFactory.build(
                    new FieldValue("type", "voice"),
                    new FieldValue("part", playingPart),
                    new FieldValue("position", position),
                    new FieldValue("duration", duration),
                    new FieldValue("playing", playing)));
        }
    }

    public static void stopPlayer() {
        // The ticker is removed first so it cannot fire against a player that is being released.
        getHandler().removeCallbacks(progressTicker);
        MediaPlayer finished = player;
        if (finished != null) {
            // The field is cleared before stop and release, so a failure in either still leaves no
            // player set.
            player = null;
            try {
                finished.stop();
            } catch (Exception ignored) {
            }
            try {
                finished.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** A URI the platform player can open directly for the MMS voice part. */
    public static Uri getPartUri(Context context, long partId) {
        // For isModernId parts, a local file URI is returned, or null when there is no file. Other
        // parts use the MMS content URI for the id.
        if (GoogleMessagesBridge.isModernId(partId)) {
            File file = GoogleMessagesBridge.resolvePartMedia(context, partId);
            return file == null ? null : Uri.fromFile(file);
        }
        return Uri.parse("content://mms/part/" + partId);
    }
}
